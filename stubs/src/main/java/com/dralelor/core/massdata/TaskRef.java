// Stand-in for the platform's mass-data task reference: a callable yielding the task definition.
package com.dralelor.core.massdata;

import java.util.concurrent.Callable;

public interface TaskRef<T> extends Callable<T>
{
}
