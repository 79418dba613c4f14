package miteren;

/**
 * One decoded reply of the update server: a final CheckStatus, or (nextStage != 0) the nonce the
 * next request round must carry.
 */
final class Response
{
	final int status;
	final int nextStage;
	
	Response(int status)
	{
		this.status = status;
		this.nextStage = 0;
	}
	
	Response(int nextStage, byte unused)
	{
		this.status = CheckStatus.PENDING;
		this.nextStage = nextStage;
	}
}
