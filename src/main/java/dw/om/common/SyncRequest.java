package dw.om.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Shipping orders and the client that synchronises them: what binding and unbinding name.
 */
public abstract class SyncRequest {
	private String clientId;
	private final List<String> shippingOrderNos = new ArrayList<>();

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public List<String> getShippingOrderNos() {
		return shippingOrderNos;
	}

	public void addShippingOrderNo(String shippingOrderNo) {
		shippingOrderNos.add(shippingOrderNo);
	}
}
