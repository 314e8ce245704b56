// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.AppConfig): the tag of this app in
// the SDK; a room's live message keeps the SDK data of each app under its tag.
package com.ixdevex.pplive;

public class AppConfig {

    public static final int APP_TAG = 1;
}
