// Stand-in for the cloud-gaming message SDK: receives the cloud's messages (none arrive off the cloud).
package com.xcloudplay.messagesdk;

import com.xcloudplay.messagesdk.entity.MessageInfo;

public interface MessageHandler {
    void onReceiveMessage(MessageInfo messageInfo);
}
