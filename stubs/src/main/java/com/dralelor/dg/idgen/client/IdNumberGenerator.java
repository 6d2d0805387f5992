// Stand-in for the platform's id generator: per id type a counter, given out zero-padded so that ids sort in order.
package com.dralelor.dg.idgen.client;

import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
public class IdNumberGenerator
{
    private final Map<String, Long> counters = new HashMap<>();

    public String generateIdSortable(String idType)
    {
        long next = counters.merge(idType, 1L, Long::sum);
        return String.format("%010d", next);
    }
}
