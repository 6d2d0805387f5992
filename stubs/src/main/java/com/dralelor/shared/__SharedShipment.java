// Stand-in for the platform's shared shipment type: what every shipment view offers.
package com.dralelor.shared;

public interface __SharedShipment
{
    Object getShippingAddress();
}
