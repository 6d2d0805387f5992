package com.dralelor.pipelet.analytics;

import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.foundation.crypt.MD5;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This pipelet chooses a branch of a simple A/B/C test.
 * The branch is chosen starting either from the requestId or the sessionId and
 * a salt built from a random value and the server's timestamp.
 * 
 * Configured branches gain traffic by defining an amount of percentage.<br>
 * <p/>
 * <b>Dictionary Input Parameter:</b>
 * <ul>
 * <li>BranchNPercentage (optional)</li>
 * </ul>
 * <b>Dictionary Output Parameter:</b>
 * <ul>
 * <li>
 * <b>TestName</b> (String, mandatory) A test name.
 * <p/>
 * Example: updateDesign</li>
 * <li>
 * <b>BranchName</b> (String, mandatory) The name of chosen branch.
 * <p/>
 * Example: branch a</li>
 * </ul>
 * <p/>
 * <b>Pipelet Parameter:</b>
 * <ul>
 * <li><b>Branch1Name,Branch2Name, .., Branch6Name</b> (String, optional): Name
 * of the branch.
 * <p/>
 * Example: branch a</li>
 * <li><b>Branch1Percentage, Branch2Percentage, ..,
 * Branch6Percentage</b> (double, optional) percentage of traffic as double value
 * in range of [0..100].  
 * <p/>
 * Example: 23.41%, 59.72%</li>
 * <li><b>ABCTestName</b> (String, optional): A test name.<br/>
 * Example: updateDesign</li>
 * <li><b>RestName</b> (String, optional): The name of unchosen branch.<br/>
 * Example: no test - normal design</li>
 * <li><b>Mode</b> (String, optional): Determines whether the branch is chosen 
 * by session id or request id. Possible values are "Session" and "Request";
 * defaults to "Session".</li>
 * </ul>
 */
@Deprecated
public class ABCTest extends Pipelet
{
	/**
	 * Configuration key for the value written to TestName on every path; null when not configured.
	 */
	public static final String CN_ABCTEST_NAME = "ABCTestName";
	public static final String CN_REST_NAME = "RestName";
	private String cfg_ABCTestName = "";
	private String cfg_RestName = "";
	public static final String CN_MODE = "Mode";
	private String cfg_Mode = "Session";

	public static final String DN_BRANCH_NAME = "BranchName";
	public static final String DN_TEST_NAME = "TestName";

	public static final String CN_NAME = "Name";
	public static final String CN_PERCENTAGE = "Percentage";

	public static final int BRANCH_COUNT = 6;

	/**
	 * Index 0..5 holds the names configured as Branch1Name..Branch6Name; a null entry disables
	 * that branch.
	 */
	public String[] branches = new String[BRANCH_COUNT];

	/**
	 * Fixed in init for the life of this instance, so one session id keeps mapping to the same
	 * branch.
	 */
	public String salt;

	@Autowired
	private SessionMgr sessionMgr;

	/**
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute(com.dralelor.beehive.core.capi.pipeline.PipelineDictionary)
	 */
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		String forHashing;

		// After init cfg_Mode is always "Session" or "Request".
		if ("Session".equals(cfg_Mode))
		{
			// Only Session mode touches sessionMgr; Request mode picks a branch anew on every
			// request.
			Session session = sessionMgr.getCurrentSession();
			forHashing = session.getSessionID() + salt;
		}
		else
		{
			Request request = Request.getCurrent();
			forHashing = request.getRequestID() + salt;
		}

		MD5 md5 = new MD5();
		// Uses the platform default charset, so the bucket for a given id depends on it.
		byte[] strByte = forHashing.getBytes();
		md5.init();
		md5.update(strByte, 0, strByte.length);

		double hashSum = 0d;
		byte[] strHash = md5.digest();
		// Md5 should have a fair distribution, so we just need a number between 0..99
		for (int i = 0; i < strHash.length; i++)
		{
			// Each of the 16 digest bytes adds its magnitude 0..128 (byte -128 becomes 128 after
			// int promotion), giving a whole number 0..2048.
			hashSum += strHash[i] > 0 ? (double)strHash[i] : (double)-strHash[i];
		}
		// hashSum is now a whole number 0..99. Example with percentages 30 and 20: 0..29 picks
		// branch 1, 30..49 branch 2, 50..99 the rest group.
		hashSum %= 100d;

		// Null check for backward compatibility

		Double[] percentages = getBranchPercentages(dict);
		int i;
		double percentagesSum = 0d;
		for (i = 0; i < BRANCH_COUNT; i++)
		{
			// Skipped branches don't consume range, so later branches shift down to fill the gap.
			if ((branches[i] != null) && (percentages[i] != null) && (percentages[i] > 0.0))
			{
				// Ranges are half-open [sum, sum + p); any range above 100 is never reached, and
				// whatever the percentages leave below 100 goes to RestName.
				if (percentagesSum <= hashSum && hashSum < percentagesSum + percentages[i])
				{
					// Within this branch
					dict.put(DN_TEST_NAME, cfg_ABCTestName);
					dict.put(DN_BRANCH_NAME, branches[i]);
					return PIPELET_NEXT;
				}
				percentagesSum += percentages[i];
			}
		}

		// Didn't match a branch, it's within in the rest group
		// Add it to the rest group
		dict.put(DN_TEST_NAME, cfg_ABCTestName);
		dict.put(DN_BRANCH_NAME, cfg_RestName);
		return PIPELET_NEXT;
	}

	/**
	 * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#init()
	 */
	public void init()
	{
		int i;
		// Setup our pipelet params
		for (i = 0; i < BRANCH_COUNT; i++)
		{
			// Reads the keys "Branch1Name".."Branch6Name".
			branches[i] = (String) getConfiguration().get("Branch" + (i + 1) + CN_NAME);
		}

		cfg_ABCTestName = (String) getConfiguration().get(CN_ABCTEST_NAME);
		cfg_RestName = (String) getConfiguration().get(CN_REST_NAME);

		cfg_Mode = (String) getConfiguration().get(CN_MODE);

		// A missing or unknown Mode falls back to Session with a warning instead of failing init.
		if (cfg_Mode == null || !(cfg_Mode.equals("Session") || cfg_Mode.equals("Request")))
		{
			Logger.log(LogScope.WARN, "bc_api", null, "ABCTest: Mode not set to 'Session' or 'Request'. Using 'Session' as default.");
			cfg_Mode = "Session";
		}

		// We add a salt to make the chosen branch harder to predict. The salt stays constant for this pipelet instance.
		salt = Double.toString(Math.random()) + Long.toString(System.currentTimeMillis());
	}

	/**
	 * A value in the dictionary under "BranchNPercentage" wins over the configuration value of the
	 * same key; it must be a String or the cast throws.
	 */
	private Double[] getBranchPercentages(PipelineDictionary dict)
	{
		Double[] percentages = new Double[BRANCH_COUNT];

		for (int i = 0; i < BRANCH_COUNT; i++)
		{
			String key = "Branch" + (i + 1) + CN_PERCENTAGE;
			String configurationValue = (String) getConfiguration().get(key);
			String dictionaryValue = (String) dict.get(key);

			String percentage = dictionaryValue != null ? dictionaryValue : configurationValue;

			if (percentage != null)
			{
				try
				{
					// Accepts plain numbers like "23.41"; "23.41%" throws and leaves the entry
					// null, so that branch is skipped.
					percentages[i] = Double.valueOf(percentage);
				}
				catch (NumberFormatException ex)
				{
					percentages[i] = null;
				}
			}
		}
		return percentages;
	}
}
