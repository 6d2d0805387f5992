package dw.om.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Releases shipping orders bound to a client.
 */
public class SyncUnbindRequest
{
    private String clientId;
    private final List<String> shippingOrderNos = new ArrayList<>();

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public List<String> getShippingOrderNos()
    {
        return shippingOrderNos;
    }

    public void addShippingOrderNo(String shippingOrderNo)
    {
        shippingOrderNos.add(shippingOrderNo);
    }
}
