/*
 * Wraps the list of main packs; the setter stores the given list reference without copying it.
 */
package com.norvofen.game.entity;

import java.util.List;

public class MainPackCollection {

	private List<MainPack> mainPacks;

	public List<MainPack> getMainPacks() {
		return mainPacks;
	}

	public void setMainPacks(List<MainPack> mainPacks) {
		this.mainPacks = mainPacks;
	}
}
