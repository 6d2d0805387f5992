// Stand-in for the platform's promotion exclusivity: with which other promotions one can combine.
package com.dralelor.component.transaction.promotion.compatibility;

public enum ExclusivityType
{
    NO, CLASS, GLOBAL
}
