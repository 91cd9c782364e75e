/*
 * Empty marker type; ClickableUserListAdapter treats it as a payload meaning "refresh relation
 * state only".
 */
package ui.userlist.adapter;

public class PlaceholderItem
{
}
