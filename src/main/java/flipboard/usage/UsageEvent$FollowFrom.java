/*
 * Where a follow started; FollowUsageCallBack stores it as nav_from.
 */
package flipboard.usage;

public enum UsageEvent$FollowFrom {
    section, search, first_launch
}
