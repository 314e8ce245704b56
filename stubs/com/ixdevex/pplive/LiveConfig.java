// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.LiveConfig): the kind of stream a new
// room is created for.
package com.ixdevex.pplive;

public class LiveConfig {

    public static int liveType = 1;
}
