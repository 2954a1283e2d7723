package standin;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for an Altibase server, not the server. URL: jdbc:altibase-standin:DATABASE, for
 * example jdbc:altibase-standin:mem:alti opens jdbc:hsqldb:mem:alti. Altibase's LIMIT offset
 * counts from 1, so " limit S, N" becomes " limit N offset S-1".
 */
public class AltibaseDriver extends StandInDriver {

	private static final Pattern LIMIT = Pattern.compile("(?i)\\slimit\\s+(\\d+)\\s*,\\s*(\\d+)");

	static {
		try {
			DriverManager.registerDriver(new AltibaseDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public AltibaseDriver() {
		super("jdbc:altibase-standin:");
	}

	@Override
	protected String rewrite(String sql, String rest) {
		Matcher limit = LIMIT.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (limit.find()) {
			limit.appendReplacement(sb, " limit " + limit.group(2) + " offset " + (Long.parseLong(limit.group(1)) - 1));
		}
		limit.appendTail(sb);
		return sb.toString();
	}
}
