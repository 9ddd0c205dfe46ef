// Stand-in for the cloud-gaming message SDK: a message from the cloud.
package com.xcloudplay.messagesdk.entity;

public class MessageInfo {
}
