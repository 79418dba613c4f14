package miteren;

/**
 * Outcomes of the version check. PENDING while it runs; every value after OUTDATED is a failure,
 * logged as error (value - 1).
 */
final class CheckStatus
{
	static final int PENDING = 0;
	static final int UP_TO_DATE = 1;
	static final int OUTDATED = 2;
	static final int TRUNCATED = 3;
	static final int BAD_SIGNATURE = 4;
	static final int READ_ERROR = 5;
	static final int UNKNOWN_TYPE = 6;
	static final int BAD_MAGIC = 7;
	static final int UNKNOWN_RESPONSE_TYPE = 8;
	static final int RESPONSE_TOO_SHORT = 9;
	static final int INCOMPLETE = 10;
	static final int UNKNOWN_HOST = 11;
	static final int PORT_UNREACHABLE = 12;
	static final int TIMEOUT = 13;
	static final int UNEXPECTED_ERROR = 14;
}
