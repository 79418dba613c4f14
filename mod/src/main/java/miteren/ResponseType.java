package miteren;

/**
 * Reply types of the update server; the reply's type byte is the ordinal. The message types keep
 * the order of Latest..Info.
 */
enum ResponseType
{
	Latest, Outdated, Info, Nonce, LatestMessage, OutdatedMessage, InfoMessage;
}
