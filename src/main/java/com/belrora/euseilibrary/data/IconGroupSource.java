/*
 * Contract for a store giving index-aligned group names and ids, plus available packs.
 */
package com.belrora.euseilibrary.data;

public interface IconGroupSource {
	public void setDatabase(IconDatabase db);
	public String[] getGroupNames();
    public Integer[] getGroupIds();
    public Integer[] getAvailablePacks();
}
