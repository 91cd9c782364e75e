/*
 * Jackson response model whose groups each hold discovery items of subtype T; unknown JSON keys
 * are skipped.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.DiscoveryAllItem;
import com.dorriren.preggie.data.model.DiscoveryAllItemsGroup;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerDiscoveryAllItems<T extends DiscoveryAllItem> extends BaseAnswer {

	private List<DiscoveryAllItemsGroup<T>> groups;

	public List<DiscoveryAllItemsGroup<T>> getGroups() {
		// A null groups field is replaced by a stored empty list, so callers never receive null.
		if (groups == null) groups = new ArrayList<>();
		return groups;
	}
}
