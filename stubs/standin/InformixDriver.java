package standin;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for an Informix server, not the server. URL: jdbc:informix-standin:VERSION:DATABASE,
 * for example jdbc:informix-standin:11:mem:ifx opens jdbc:hsqldb:mem:ifx and plays Informix 11.
 * Before 10 any SKIP is refused, 10 refuses SKIP inside a subquery, 11 and later take both.
 */
public class InformixDriver extends StandInDriver {

	private static final Pattern SKIP = Pattern.compile("(?i)\\bskip\\s+(\\d+)(?:\\s+first\\s+(\\d+))?");
	private static final Pattern SUBQUERY_SKIP = Pattern.compile("(?i)\\(\\s*select\\s+skip\\b");

	static {
		try {
			DriverManager.registerDriver(new InformixDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public InformixDriver() {
		super("jdbc:informix-standin:");
	}

	@Override
	protected String database(String rest) {
		return rest.substring(rest.indexOf(':') + 1);
	}

	@Override
	protected String rewrite(String sql, String rest) throws SQLException {
		// The version comes from the URL, not from a server, and only decides which SKIP forms
		// throw. A real Informix connection reports its own server version.
		int version = Integer.parseInt(rest.substring(0, rest.indexOf(':')));
		Matcher skip = SKIP.matcher(sql);
		if (version < 10 && skip.find() || version == 10 && SUBQUERY_SKIP.matcher(sql).find()) {
			throw new SQLException("Informix " + version + " does not take SKIP here: " + sql);
		}
		if (sql.trim().equalsIgnoreCase("set isolation to dirty read")) {
			return "set session characteristics as transaction isolation level read uncommitted";
		}
		StringBuffer sb = new StringBuffer();
		skip.reset();
		while (skip.find()) {
			skip.appendReplacement(sb, "limit " + skip.group(1) + " " + (skip.group(2) == null ? "0" : skip.group(2)));
		}
		skip.appendTail(sb);
		return sb.toString().replaceAll("(?i)\\bsystables\\b", "INFORMATION_SCHEMA.SYSTEM_TABLES");
	}
}
