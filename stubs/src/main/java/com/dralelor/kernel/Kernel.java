// Stand-in for the platform's kernel: owns the one Spring context of the stand-in managers and the script API factories.
package com.dralelor.kernel;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;

import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.core.script.capi.adapter.APIFactory;

public final class Kernel
{
    private static final Kernel INSTANCE = new Kernel();
    private static final String[] STAND_IN_PACKAGES = {"com.dralelor.api", "com.dralelor.beehive", "com.dralelor.component",
        "com.dralelor.core", "com.dralelor.dg", "com.dralelor.kernel", "com.dralelor.oms", "com.dralelor.shared"};

    private volatile ApplicationContext context;
    private AnnotationConfigApplicationContext starting;

    private Kernel()
    {
    }

    public static Kernel getInstance()
    {
        return INSTANCE;
    }

    public ApplicationContext getApplicationContext()
    {
        ApplicationContext result = context;
        if (result != null)
        {
            return result;
        }
        synchronized (this)
        {
            if (context == null && starting == null)
            {
                try
                {
                    // beans asking for the context while it starts (same thread) get the starting one
                    starting = createContext();
                    starting.refresh();
                    context = starting;
                }
                finally
                {
                    starting = null;
                }
            }
            return context != null ? context : starting;
        }
    }

    public <T> T getBean(Class<T> type)
    {
        return getApplicationContext().getBean(type);
    }

    public Object getBean(String name)
    {
        return getApplicationContext().getBean(name);
    }

    private static AnnotationConfigApplicationContext createContext()
    {
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
        BeanNames names = new BeanNames();
        ctx.setBeanNameGenerator(names);
        ctx.getBeanFactory().registerSingleton("ORMEngine", ORMEngine.getInstance());
        ctx.getBeanFactory().registerSingleton("transaction", ORMEngine.getInstance().getTransactionManager().getCurrentTransaction());
        ctx.getBeanFactory().registerSingleton("metricRegistry", MetricRegistryHolder.getRegistry());
        ctx.registerBean(PropertySourcesPlaceholderConfigurer.class);
        ctx.scan(STAND_IN_PACKAGES);
        ClassPathBeanDefinitionScanner factories = new ClassPathBeanDefinitionScanner(ctx, false);
        factories.setBeanNameGenerator(names);
        factories.addIncludeFilter(new AssignableTypeFilter(APIFactory.class));
        factories.addIncludeFilter(new AnnotationTypeFilter(Component.class));
        factories.scan("dw");
        return ctx;
    }

    /** Script API factories and helpers are named by their class; stand-ins keep the name they declare. */
    private static final class BeanNames extends AnnotationBeanNameGenerator
    {
        @Override
        public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry)
        {
            String className = definition.getBeanClassName();
            if (className != null && className.startsWith("dw."))
            {
                return className;
            }
            String declared = definition instanceof AnnotatedBeanDefinition ? determineBeanNameFromAnnotation((AnnotatedBeanDefinition)definition) : null;
            if (declared != null && !declared.isEmpty())
            {
                return declared;
            }
            String name = buildDefaultBeanName(definition, registry);
            return registry.containsBeanDefinition(name) ? className : name;
        }
    }
}
