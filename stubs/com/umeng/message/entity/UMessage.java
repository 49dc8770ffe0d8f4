// Stand-in for the Umeng push SDK's message (see PushAgent): the fields the project reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public Map<String, String> extra;
}
