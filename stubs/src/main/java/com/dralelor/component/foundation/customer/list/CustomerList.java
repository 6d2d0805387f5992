// Stand-in for the platform's customer list: the site's set of customer accounts, known by identity only.
package com.dralelor.component.foundation.customer.list;

public interface CustomerList
{
}
