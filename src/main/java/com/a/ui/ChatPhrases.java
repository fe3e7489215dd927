/*
 * Two fixed arrays of Chinese text, built once in the static initializer: canned chat phrases and
 * customer service contact lines.
 */
package com.a.ui;

public final class ChatPhrases
{
    public static final String[] greetingMessages;
    public static final String[] serviceInfo;
    
    static {
        greetingMessages = new String[] { "大家好，我是新手，可以教教我怎么玩吗？", "我现在有事，一会再和您联系。", "我是GG，求加好友，求关爱。O(∩_∩)O哈哈~", "我是MM，求加好友，求关爱。(*^__^*) 嘻嘻…", "我去吃饭了，一会再联系。", "军团招人，有意者请联系。", "集中火力，跟我来，打他个落花流水。" };
        serviceInfo = new String[] { "游戏服务方式:游戏类私密频道/GM内容.", "客服邮箱:support@mail.example", "客服电话:000 - 00000000" };
    }
}
