/*
 * Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MessageContent (not served): base of message contents.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
