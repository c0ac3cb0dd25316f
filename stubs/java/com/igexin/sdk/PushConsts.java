// Stand-in for the push SDK's PushConsts: the keys and commands of its broadcasts to the app.
package com.igexin.sdk;

public class PushConsts {
    /** Bundle key of the command (an int). */
    public static final String CMD_ACTION = "action";
    /** Command: a message; its bytes are under "payload". */
    public static final int GET_MSG_DATA = 10001;
    /** Command: the client id; it is under "clientid". */
    public static final int GET_CLIENTID = 10002;
}
