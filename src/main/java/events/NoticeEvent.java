/*
 * Carries no fields; its class identity is the whole message.
 */
package events;

public class NoticeEvent
{
}
