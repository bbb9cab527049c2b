// Stand-in for the umeng update SDK: the update found by a check (there is never one here).
package com.umeng.update;

public class UpdateResponse {
}
