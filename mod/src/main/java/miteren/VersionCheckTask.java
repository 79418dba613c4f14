/*
 * Sends a description of the running game and mod to an update service over UDP and turns the
 * replies into a CheckStatus on the VersionCheckState it shares with its creator. run resets done
 * and status, builds one VersionInfo request, trades up to three request and reply rounds, maps
 * network failures to statuses and closes the socket. It then logs the outcome and any messages
 * left on the state.
 */
package miteren;

import miteren.launch.Main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

/**
 * Runs one version check over UDP, stores status and done on the shared VersionCheckState, and then
 * logs the outcome.
 */
final class VersionCheckTask implements Runnable
{
	private VersionCheckState state;
	
	@Override
	public final void run()
	{
		// Readers of the shared state see PENDING and done false while the check runs.
		this.state.done = false;
		
		this.state.status = CheckStatus.PENDING;
		
		Set<RunMode> modes;
		
		(modes = EnumSet.noneOf(RunMode.class)).add(RunMode.TestVersion);
		
		if(FMLCommonHandler.instance().getSide() == Side.SERVER)
			modes.add(RunMode.DedicatedServer);
		
		final String current;
		final String gameVersion;
		
		current = "2.0.163";
		gameVersion = "1.12.2";
		
		String os;
		String osVersion;
		String arch;
		String javaVersion;
		Path jarPath;
		byte[] jarHash;
		VersionInfo request;
		DatagramSocket socket;
		boolean malformed;
		
		os = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
		arch = System.getProperty("os.arch");
		javaVersion = System.getProperty("java.version");
		
		jarPath = AsmUtil.locateSource(Main.class);
		jarHash = new byte[32];
		
		// The hash of the jar holding Main is sent when that location is a file; for a directory
		// or an unknown location the unfilled 32-byte array goes instead.
		request = new VersionInfo(current, modes, gameVersion,
			(jarPath != null && !Files.isDirectory(jarPath))
			? AsmUtil.hashFile(jarPath, jarHash) : jarHash,
			os, osVersion, arch, javaVersion,
			VersionCheckState.reportValues[0], VersionCheckState.reportValues[1], VersionCheckState.reportValues[2]);
		
		socket = null;
		malformed = false;
		
		try
		{		
			socket = new DatagramSocket();
			// Each receive waits at most 10 seconds before throwing SocketTimeoutException.
			socket.setSoTimeout(10000);
					
			socket.connect
				(InetAddress.getByName("updates.example"), 59284);
			byte[] data = BbcodeNode.encodeVersionInfo(request, 0);
			
			DatagramPacket packet = new DatagramPacket(data, data.length);
			
			byte[] buffer = new byte[0x800];
			DatagramPacket response = new DatagramPacket(buffer, 0x800);
			
			// At most three request rounds; each reply may ask for another round through
			// nextNonce.
			for(int i = 0; i < 3; i++)
			{
				// A first timeout in a round resends the same packet once; a second one escapes to
				// the outer handler and ends the check as TIMEOUT.
				try
				{
					socket.send(packet);
					socket.receive(response);
				}
				catch(SocketTimeoutException e)
				{
					socket.send(packet);
					socket.receive(response);
				}
						
				DataInputStream istream = new DataInputStream
					(new ByteArrayInputStream
					(response.getData(),
					response.getOffset(),
					response.getLength()));
						
				// Five bytes cover the 4-byte magic int and the 1-byte content type.
				if(istream.available() >= 5)
				{
					if(istream.readInt() != -927401428)
					{
						this.state.status = CheckStatus.BAD_MAGIC;
						malformed = true;
						break;
					}
							
					int contentType = istream.read();
					
					if(contentType < 0 || contentType >= ResponseType.values().length)
					{
						// An unknown content type is not counted as malformed, so done still
						// becomes true.
						this.state.status = CheckStatus.UNKNOWN_RESPONSE_TYPE;
						break;
					}
							
					Response reply;
							
					reply = BbcodeNode.readResponse
						(this.state, socket, istream, ResponseType.values()[contentType], response, request);
					
					// nextNonce 0 means the reply carries the final status.
					if(reply.nextNonce == 0)
					{
						this.state.status = reply.status;
						break;
					}
					
					// The reply asks for another request round.
					packet.setData(BbcodeNode.encodeVersionInfo(request, reply.nextNonce));
				}
				else
				{
					this.state.status = CheckStatus.RESPONSE_TOO_SHORT;
					malformed = true;
					break;
				}
			}
					
			// If status is still PENDING here, no reply ended the check, e.g. all three rounds
			// asked for another, and it is reported as INCOMPLETE.
			if(this.state.status == CheckStatus.PENDING)
				this.state.status = CheckStatus.INCOMPLETE;
		}
		catch(UnknownHostException error)
		{
			this.state.status = CheckStatus.UNKNOWN_HOST;
		}
		catch(PortUnreachableException error)
		{
			this.state.status = CheckStatus.PORT_UNREACHABLE;
		}
		catch(SocketTimeoutException error)
		{
			this.state.status = CheckStatus.TIMEOUT;
		}
		catch(Exception error)
		{
			AsmUtil.logInfo
				(VersionCheckState.logger,
				"Version check failed unexpectedly.",
				error);
					
			this.state.status = CheckStatus.UNEXPECTED_ERROR;
		}
		finally
		{
			// The socket is closed on every path, including failures.
			if(socket != null)
				socket.close();
		}
		
		// A malformed reply leaves the check marked as not done.
		if(!malformed)
			this.state.done = true;
		
		// Any status other than UP_TO_DATE or OUTDATED is logged as an error number one below the
		// status value.
		if(this.state.status == CheckStatus.UP_TO_DATE)
		{
			AsmUtil.logInfo
				(VersionCheckState.logger,
				"You are using the latest suitable version.");
		}
		else if(this.state.status == CheckStatus.OUTDATED)
		{
			AsmUtil.warn
				(VersionCheckState.logger,
				"Your Miteren version is outdated.");
		}
		else
			AsmUtil.logInfo
				(VersionCheckState.logger,
				"The version check failed, error %d.",
				this.state.status - 1);
		
		// messages may be null, in which case nothing more is logged.
		if(this.state.messages != null)
		{
			for(ITextComponent c : this.state.messages)
			{
				AsmUtil.logInfo
					(VersionCheckState.logger, c.func_150260_c());
			}
		}
	}
	
	public VersionCheckTask(VersionCheckState state)
	{
		this.state = state;
	}
}
