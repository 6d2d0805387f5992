// Stand-in for the platform's filter condition of a filter iterator.
package com.dralelor.beehive.foundation.util;

import java.io.Serializable;

public interface FilterCondition extends Serializable
{
    boolean isValid(Object obj);
}
