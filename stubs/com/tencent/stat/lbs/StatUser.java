// Stand-in for Tencent's location statistics client (com.tencent.stat.lbs, served by no registry):
// handed through LocationHandler as it is, so it has no members of its own.
package com.tencent.stat.lbs;

public class StatUser
{
}
