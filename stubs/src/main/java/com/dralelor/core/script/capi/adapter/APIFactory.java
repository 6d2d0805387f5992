// Stand-in for the platform's script adapter factory marker: every dw factory bean implements it.
package com.dralelor.core.script.capi.adapter;

public interface APIFactory<A>
{
}
