// Stand-in for the maker's push library (com.ixdevex.pppush.PushType): the push service a token
// or message came from. The ordinal is the push type the app reports to its service.
package com.ixdevex.pppush;

public enum PushType {
    GETUI
}
