// Stand-in for the order-management client's sales order type; its simple name is the id type of sales order numbers.
package com.dralelor.oms.client.salesorder;

public class SalesOrder
{
}
