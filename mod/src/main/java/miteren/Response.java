package miteren;

/**
 * One decoded reply of the update server: a final CheckStatus, or (nextNonce != 0) the nonce the
 * next request round must carry.
 */
final class Response
{
	final int status;
	final int nextNonce;
	
	Response(int status)
	{
		this.status = status;
		this.nextNonce = 0;
	}
	
	Response(int nextNonce, byte unused)
	{
		this.status = CheckStatus.PENDING;
		this.nextNonce = nextNonce;
	}
}
