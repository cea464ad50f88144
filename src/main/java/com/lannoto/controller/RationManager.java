package com.lannoto.controller;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.configsource.LannoToConfigData;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Chooses the rations of a round: the first by weight, then the others by priority, until the
 * round is exhausted.
 */
public class RationManager {
	private final Random random = new Random();
	private List<LannoToRation> rations = new ArrayList<LannoToRation>();
	private final List<LannoToRation> round = new ArrayList<LannoToRation>();
	private double totalWeight;

	public RationManager(LannoToConfigCenter configCenter) {
		refreshRations(configCenter);
	}

	/** Takes the rations of the config center's current config. */
	public synchronized void refreshRations(LannoToConfigCenter configCenter) {
		LannoToConfigData data = configCenter.adslefeeConfigDataList.getCurConfigData();
		rations = data == null ? new ArrayList<LannoToRation>() : new ArrayList<LannoToRation>(data.getRationList());
		totalWeight = 0;
		for (LannoToRation ration : rations) {
			totalWeight += ration.weight;
		}
		round.clear();
	}

	public synchronized boolean isWeightValid() {
		if (totalWeight <= 0) {
			LannoToLog.e("adslefee SDK", "Sum of ration weights is 0 - no ads to be shown");
			return false;
		}
		return true;
	}

	/**
	 * newRound picks a ration by weight and lines up the others by priority; otherwise the next
	 * ration of the round is returned.
	 *
	 * @return the ration, or null when the round is exhausted
	 */
	public synchronized LannoToRation getNextRation(boolean newRound) {
		if (newRound) {
			round.clear();
			if (!isWeightValid()) {
				return null;
			}
			double pick = random.nextDouble() * totalWeight;
			LannoToRation chosen = null;
			for (LannoToRation ration : rations) {
				if (ration.weight <= 0) {
					continue;
				}
				chosen = ration;
				pick -= ration.weight;
				if (pick < 0) {
					break;
				}
			}
			round.addAll(rations);
			round.remove(chosen);
			Collections.sort(round);
			return chosen;
		}
		return round.isEmpty() ? null : round.remove(0);
	}
}
