package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A stand-in for a database server that can't be had here, not the server: a JDBC driver that opens
 * the in-memory HSQLDB database its URL names and hands on every SQL text, rewritten from the
 * server's own forms into HSQLDB's by the subclass.
 */
public abstract class StandInDriver implements Driver {

	private final String prefix;

	protected StandInDriver(String prefix) {
		this.prefix = prefix;
	}

	/** Rewrites one SQL text; rest is the URL after the prefix. */
	protected abstract String rewrite(String sql, String rest) throws SQLException;

	/** The HSQLDB database (the part after jdbc:hsqldb:) that the URL names. */
	protected String database(String rest) {
		return rest;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String rest = url.substring(prefix.length());
		return wrap(Connection.class, DriverManager.getConnection("jdbc:hsqldb:" + database(rest), info), rest);
	}

	/** SQL given to prepare*, execute* and addBatch is rewritten; createStatement's statements are wrapped too. */
	private <T> T wrap(Class<T> type, final Object target, final String rest) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				if (args != null && args.length > 0 && args[0] instanceof String
						&& (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
					args[0] = rewrite((String) args[0], rest);
				}
				try {
					Object result = method.invoke(target, args);
					return name.equals("createStatement") ? wrap(Statement.class, result, rest) : result;
				}
				catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}));
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
