// Stand-in for the pipeline host and the script engine: runs pipelets and script-API calls as steps on one dictionary.
package com.dralelor.beehive.core.internal.pipeline;

import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.context.ApplicationContext;

/**
 * Runs its arguments as steps, in order, on one pipeline dictionary in one session and one current request:
 * {@code Key=text}, {@code Key=#12}, {@code Key=@Other}, {@code Key=!Kind:id}, {@code Pipelet:Cfg=val},
 * {@code Key=Class.method(arg,...)}, {@code Key=@Obj.method(arg,...)}, {@code Key=new Class(arg,...)}; {@code --data=FILE} reads another data file.
 */
public final class PipelineRunner
{
    /** What a run left: its dictionary and the exit code of its last pipelet step. */
    public static final class Result
    {
        public final PipelineDictionary dict;
        public int exit;
        /** The run's pipelets, one per pipelet step text, each configured and initialized once. */
        private final Map<String, Pipelet> pipelets = new HashMap<>();

        Result(PipelineDictionary dict)
        {
            this.dict = dict;
        }

        public Object get(String key)
        {
            return dict.get(key);
        }
    }

    private PipelineRunner()
    {
    }

    public static void main(String[] args)
    {
        try
        {
            run(args);
        }
        catch(Exception e)
        {
            System.out.println("failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }

    public static Result run(String... steps) throws Exception
    {
        for (String step : steps)
        {
            if (step.startsWith("--data="))
            {
                SiteData.use(Paths.get(step.substring("--data=".length())));
            }
        }
        ApplicationContext context = Kernel.getInstance().getApplicationContext();
        Request request = new Request(new Session());
        Request.setCurrent(request);
        Result result = new Result(request.getPipelineDictionary());
        for (String step : steps)
        {
            if (!step.startsWith("--data="))
            {
                Map<String, Object> before = new HashMap<>(((PipelineDictionaryImpl)result.dict).asMap());
                System.out.println("> " + step);
                step(context, result, step);
                ((PipelineDictionaryImpl)result.dict).asMap().forEach((key, value) -> {
                    if (!before.containsKey(key) || before.get(key) != value)
                    {
                        System.out.println("  " + key + " = " + show(value));
                    }
                });
            }
        }
        return result;
    }

    private static void step(ApplicationContext context, Result result, String step) throws Exception
    {
        PipelineDictionary dict = result.dict;
        int eq = step.indexOf('=');
        int colon = step.indexOf(':');
        if (eq < 0 || (colon >= 0 && colon < eq))
        {
            Pipelet pipelet = result.pipelets.get(step);
            if (pipelet == null)
            {
                String[] parts = step.split(":");
                pipelet = (Pipelet)context.getAutowireCapableBeanFactory().createBean(pipeletClass(parts[0]));
                Map<String, Object> configuration = new HashMap<>();
                for (int i = 1; i < parts.length; i++)
                {
                    String[] pair = parts[i].split("=", 2);
                    configuration.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                pipelet.setConfiguration(configuration);
                pipelet.setPipelineName("Runner");
                pipelet.setPipelineSetName("Runner");
                pipelet.init();
                result.pipelets.put(step, pipelet);
            }
            result.exit = pipelet.execute(dict);
            System.out.println("  exit " + result.exit);
            return;
        }
        String key = step.substring(0, eq);
        String value = step.substring(eq + 1);
        int paren = value.indexOf('(');
        if (paren > 0 && value.endsWith(")") && value.lastIndexOf('.', paren) > 0)
        {
            try
            {
                dict.put(key, call(context, dict, value, paren));
            }
            catch(InvocationTargetException e)
            {
                throw e.getCause() instanceof Exception cause ? cause : e;
            }
        }
        else if (value.startsWith("!"))
        {
            String[] kindId = value.substring(1).split(":", 2);
            dict.put(key, SiteData.object(kindId[0], kindId[1]));
        }
        else
        {
            dict.put(key, argument(dict, value));
        }
    }

    private static Class<?> pipeletClass(String name) throws ClassNotFoundException
    {
        if (name.contains("."))
        {
            return Class.forName(name);
        }
        for (String pkg : new String[] { "analytics", "basket", "campaign", "catalog", "customer", "customobject", "impex",
            "job", "order", "ordercenter", "search", "sourcecode", "util" })
        {
            try
            {
                return Class.forName("com.dralelor.pipelet." + pkg + "." + name);
            }
            catch(ClassNotFoundException e)
            {
                // try the next package
            }
        }
        throw new ClassNotFoundException("no pipelet named " + name);
    }

    private static Object argument(PipelineDictionary dict, String text)
    {
        if (text.startsWith("#"))
        {
            return text.contains(".") ? (Object)Double.valueOf(text.substring(1)) : (Object)Integer.valueOf(text.substring(1));
        }
        if (text.startsWith("@"))
        {
            return dict.get(text.substring(1));
        }
        return text;
    }

    private static Object call(ApplicationContext context, PipelineDictionary dict, String text, int paren) throws Exception
    {
        String target = text.substring(0, paren);
        String body = text.substring(paren + 1, text.length() - 1);
        List<Object> args = new ArrayList<>();
        if (!body.isEmpty())
        {
            for (String arg : body.split(","))
            {
                args.add(argument(dict, arg.trim()));
            }
        }
        GenericObjectWrapper wrapper = context.getBean(GenericObjectWrapper.class);
        if (target.startsWith("new "))
        {
            for (Constructor<?> constructor : Class.forName(target.substring(4).trim()).getConstructors())
            {
                Object[] actual = fit(constructor, args, wrapper);
                if (actual != null)
                {
                    return constructor.newInstance(actual);
                }
            }
            throw new NoSuchMethodException("no constructor of " + target.substring(4) + " takes " + args);
        }
        int dot = target.lastIndexOf('.');
        String methodName = target.substring(dot + 1);
        Object receiver = null;
        Class<?> type;
        if (target.startsWith("@"))
        {
            Object held = dict.get(target.substring(1, dot));
            receiver = Objects.requireNonNull(wrapper.wrap(held), "nothing held under " + target.substring(1, dot));
            type = receiver.getClass();
        }
        else
        {
            type = Class.forName(target.substring(0, dot));
        }
        for (Method method : type.getMethods())
        {
            if (method.getName().equals(methodName) && (receiver != null || Modifier.isStatic(method.getModifiers())))
            {
                Object[] actual = fit(method, args, wrapper);
                if (actual != null)
                {
                    return method.invoke(receiver, actual);
                }
            }
        }
        throw new NoSuchMethodException("no method " + methodName + " of " + type.getName() + " takes " + args);
    }

    /** The arguments fitted to the method's parameters, platform objects wrapped where a script type is expected; null when they do not fit. */
    private static Object[] fit(Executable method, List<Object> args, GenericObjectWrapper wrapper)
    {
        Class<?>[] types = method.getParameterTypes();
        boolean varargs = method.isVarArgs();
        if (varargs ? args.size() < types.length - 1 : args.size() != types.length)
        {
            return null;
        }
        Object[] actual = new Object[types.length];
        int last = types.length - 1;
        if (varargs)
        {
            actual[last] = Array.newInstance(types[last].getComponentType(), args.size() - last);
        }
        for (int i = 0; i < args.size(); i++)
        {
            boolean spread = varargs && i >= last;
            Object arg = convert(args.get(i), spread ? types[last].getComponentType() : types[i], wrapper);
            if (arg == null && args.get(i) != null)
            {
                return null;
            }
            if (spread)
            {
                Array.set(actual[last], i - last, arg);
            }
            else
            {
                actual[i] = arg;
            }
        }
        return actual;
    }

    private static Object convert(Object arg, Class<?> type, GenericObjectWrapper wrapper)
    {
        Class<?> boxed = type.isPrimitive() ? org.springframework.util.ClassUtils.resolvePrimitiveIfNecessary(type) : type;
        if (arg == null || boxed.isInstance(arg))
        {
            return arg;
        }
        if (arg instanceof Number number)
        {
            if (boxed == Integer.class || boxed == Double.class || boxed == Long.class)
            {
                return boxed == Integer.class ? (Object)number.intValue() : boxed == Long.class ? (Object)number.longValue() : (Object)number.doubleValue();
            }
            return boxed == String.class ? number.toString() : null;
        }
        if (arg instanceof String text && boxed == Boolean.class)
        {
            return Boolean.valueOf(text);
        }
        Object wrapped = wrapper.wrap(arg);
        return boxed.isInstance(wrapped) ? wrapped : null;
    }

    private static String show(Object value)
    {
        if (value instanceof Object[] array)
        {
            return Arrays.toString(array);
        }
        return String.valueOf(value);
    }
}
