// Stand-in for the platform's counter beans, by the names the callers use.
package com.dralelor.core.metric;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ScopedCounters
{
    @Bean("basket.addToEmptyFlag")
    public ScopedCounter basketAddToEmptyFlag()
    {
        return new ScopedCounter();
    }

    @Bean("api.searchPerPage")
    public ScopedCounter searchPerPage()
    {
        return new ScopedCounter();
    }

    @Bean("api.contentSearchPerPage")
    public ScopedCounter contentSearchPerPage()
    {
        return new ScopedCounter();
    }
}
