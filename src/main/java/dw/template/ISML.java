/*
 * Exposes script entry points that render a named template within the current request.
 * renderTemplate first sets up optional profiling, then fills the request's pipeline dictionary
 * with the standard request and session objects and any caller parameters. It then executes the
 * template through the template manager with an HTML default content type. Profiling data is
 * recorded only after the template returns normally. Both managers are resolved through providers
 * when they are first needed.
 */
package dw.template;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.ServletRequest;
import com.dralelor.beehive.core.capi.request.ServletResponse;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.template.TemplateIdentifier;
import com.dralelor.beehive.core.capi.template.TemplateMgr;
import com.dralelor.beehive.core.internal.performance.PerformanceMgr;
import com.dralelor.beehive.core.internal.pipeline.PipelineDictionaryImpl;
import com.dralelor.beehive.core.internal.template.TemplateExecutionConfig;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.core.script.capi.adapter.scriptobject.JSMirror;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;
import com.dralelor.core.script.util.ScriptUtil;
import com.dralelor.kernel.spring.BeanRef;

import java.util.Map;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISML extends API {
	private final static Logger logger = LoggerFactory.getLogger(ISML.class);

	/**
	 * Static providers, so each call to get() fetches the bean from the container instead of
	 * holding a reference captured at class load.
	 */
	private final static Provider<PerformanceMgr> performanceMgr = new BeanRef<>(PerformanceMgr.class);
	private final static Provider<TemplateMgr> templateMgr = new BeanRef<>(TemplateMgr.class);

	/**
	 * Only static members, so no instances are created.
	 */
	private ISML() {
	}

	/**
	 * See renderTemplate(String, JSMirror).
	 */
	public static void renderTemplate(String name) throws Exception
	{
		// A null params value skips the extra-parameter step, so only the standard dictionary
		// entries are set.
		renderTemplate(name, null);
	}

	/**
	 * Renders the ISML template with the given name rooted at the cartridge path. It is executed in
	 * the context of this request.
	 *
	 * @param name the relative name of the template to execute
	 * @param params parameter map to pass to the template
	 * @throws Exception
	 */
	public static void renderTemplate(String name, JSMirror params) throws Exception {
		// Everything below works on the current request, so this must run on a thread that has one
		// bound.
		Request request = Request.getCurrent();
		Session session = request.getSession();
		ServletRequest servletRequest = request.getServletRequest();
		ServletResponse servletResponse = request.getServletResponse();

		long startTime = -1;
		String plContext = null;
		String trigger = null;

		// Profiling applies only to controller requests in profiling mode 1; otherwise startTime
		// stays -1 and no timing is recorded.
		boolean profiling = performanceMgr.get().isProfilingMode(1) && request.isControllerRequest();
		if (profiling)
		{
			// calculate timings
			startTime = System.currentTimeMillis();

			// The controller name serves as both context and pipeline name for the profiler, and
			// the trigger is this class's name; both are reused when the sensor is looked up after
			// rendering.
			plContext = (String) request.getObject("ControllerName");
			trigger = ISML.class.getName();

			// add profiling info to servlet request
			servletRequest.setAttribute("com.dralelor.pipelineProfiler.contextName", plContext);
			servletRequest.setAttribute("com.dralelor.pipelineProfiler.pipelineName", plContext);
			servletRequest.setAttribute("com.dralelor.pipelineProfiler.nodeId", trigger);
		}

		// populate dictionary
		PipelineDictionaryImpl dict = (PipelineDictionaryImpl)request.getPipelineDictionary();
		final Domain curDomain = DomainProvider.getInstance().getCurrentSite();

		dict.put("CurrentCustomer", session.getCustomer());
		dict.put("CurrentDomain", curDomain);
		dict.put("CurrentForms", session.getForms());
		dict.put("CurrentHttpParameterMap", request.getObject("CurrentHttpParameterMap"));
		dict.put("CurrentOrganization", request.getObject("CurrentOrganization"));
		dict.put("CurrentPageMetaData", request.getObject("CurrentPageMetaData"));
		dict.put("CurrentRequest", request);
		dict.put("CurrentSession", session);
		dict.put("CurrentUser", session.getUser());
		dict.put("TriggeredForm", request.getObject("TriggeredForm"));
		dict.put("TriggeredAction", request.getObject("TriggeredAction"));

		// add additional data
		if (params instanceof JSObject)
		{
			// Each script property is converted to a Java value before it is stored; these entries
			// are written after the standard ones, so a parameter with a standard key such as
			// CurrentUser is put last.
			for (Map.Entry<String, Object> e : ((JSObject)params).getStringMap().entrySet())
			{
				dict.put(e.getKey(), ScriptUtil.toJava(e.getValue()));
			}
		}

		// configure the template
		final TemplateIdentifier templIdent = new TemplateIdentifier(name);

		// The execution config is closed when this block exits, including when executeTemplate
		// throws.
		try (TemplateExecutionConfig conf = new TemplateExecutionConfig()) {
			logger.debug("Rendering template: {}", templIdent.getTemplateName());

			// Only a default type is set, so a content type set elsewhere for this response can
			// still apply.
			servletResponse.setDefaultContentType("text/html");
			if (profiling)
			{
				// The profiler gets only the last path segment, for example a/b/c gives c, and an
				// identifier without a slash is used as is.
				String identifier = templIdent.toString();
				int index = identifier.lastIndexOf('/');
				if (index >= 0) identifier = identifier.substring(index + 1);
				servletRequest.setAttribute("com.dralelor.pipelineProfiler.templatePath", identifier);
			}

			templateMgr.get().executeTemplate(templIdent, servletRequest, servletResponse, conf, true);
		}

		// This is reached only if rendering returned normally, so a failed template records no
		// timing.
		if (profiling)
		{
			// save profiling data
			long endTime = System.currentTimeMillis();
			// Elapsed time is recorded from startTime to now, keyed by the template's domain, the
			// controller context, the trigger and the full template identifier, and tagged with
			// the request ID.
			performanceMgr.get().getPerformanceSensor(templIdent.getDomainName(), plContext, plContext, trigger, "Template", templIdent.toString()).addValue(request.getRequestID(), startTime, endTime);
		}
	}
}
