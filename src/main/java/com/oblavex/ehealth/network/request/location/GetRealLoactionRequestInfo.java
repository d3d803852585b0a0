/*
 * Carries a list of RealLoactionBean positions, and its constructor calls setCommand("10205").
 */
package com.oblavex.ehealth.network.request.location;

import com.oblavex.ehealth.network.entity.RealLoactionBean;
import com.oblavex.mvp.SimpleRequestInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetRealLoactionRequestInfo extends SimpleRequestInfo{

	@SerializedName("positions")
	List<RealLoactionBean> positions = new ArrayList<>();


	@Override
	public String toString() {
		// The command code comes after the closing brace, so an empty list gives
		// GetRealLoactionRequestInfo{positions=[]}10205.
		return "GetRealLoactionRequestInfo{" +
				"positions=" + positions +
				'}'+getCommand();
	}

	public GetRealLoactionRequestInfo() {
		this.setCommand("10205");
	}

	public List<RealLoactionBean> getPositions() {
		return positions;
	}

	public void setPositions(List<RealLoactionBean> positions) {
		this.positions = positions;
	}
}
