/*
 * Groups the sub packs of one main pack, named by that pack's id and name. The list is held by
 * reference, with plain getters and setters.
 */
package com.norvofen.game.entity;

import java.util.List;

public class SubPackCollection {

	private String mainpack_id;
	private String mainpack_name;
	private List<SubPack> subPacks;

	public String getMainpack_id() {
		return mainpack_id;
	}

	public String getMainpack_name() {
		return mainpack_name;
	}

	public List<SubPack> getSubPacks() {
		return subPacks;
	}

	public void setMainpack_id(String mainpack_id) {
		this.mainpack_id = mainpack_id;
	}

	public void setMainpack_name(String mainpack_name) {
		this.mainpack_name = mainpack_name;
	}

	public void setSubPacks(List<SubPack> subPacks) {
		this.subPacks = subPacks;
	}

}
