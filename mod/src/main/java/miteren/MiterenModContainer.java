package miteren;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import miteren.launch.LaunchBootstrap;
import miteren.launch.Main;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.CertificateHelper;
import net.minecraftforge.fml.common.DummyModContainer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.LoadController;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.Side;

public class MiterenModContainer extends DummyModContainer
{
	  public static PlayerSource proxy;
	  private static MiterenModContainer instance;
	  public static boolean initialized;
	  
	  public File getSource()
	  {
	    Path location = AsmUtil.locateSource(Main.class);
	    // Returns null when the jar location cannot be found.
	    return location == null ? null : location.toFile();
	  }
	  
	  public Set getRequirements()
	  {
	    return getMetadata().requiredMods;
	  }
	  
	  public List getDependencies()
	  {
	    return getMetadata().dependencies;
	  }
	  
	  public Object getMod()
	  {
	    return this;
	  }
	  
	  public boolean matches(Object mod)
	  {
	    // Matches by identity, since this container is also its own mod object.
	    return mod == this;
	  }
	  
	  public Certificate getSigningCertificate()
	  {
	    Certificate[] certificates = getClass().getProtectionDomain().getCodeSource().getCertificates();
	    // A certificate is returned only when the jar has exactly one signer. None or several give
	    // null.
	    return (certificates != null) && (certificates.length == 1) ? certificates[0] : null;
	  }
	  
	  @Subscribe
	  public void onModIdMapping(FMLModIdMappingEvent event)
	  {
	    ModSupport.refreshIds();
	  }
	  
	  @Subscribe
	  public void onServerAboutToStart(FMLServerAboutToStartEvent event)
	  {
	    ModSupport.refreshIds();
	  }
	  
	  private static boolean assertionsDisabled = !MiterenModContainer.class.desiredAssertionStatus();
	  
	  @Subscribe
	  public void onServerStarting(FMLServerStartingEvent event) {}
	  
	  public boolean registerBus(EventBus bus, LoadController controller)
	  {
	    // Replaces the bus's private exception handler when that field exists. Otherwise the bus
	    // keeps its own handler.
	    Field exceptionHandlerField = AsmUtil.findField(EventBus.class, "subscriberExceptionHandler", false);
	    if (exceptionHandlerField != null) {
	      AsmUtil.setField(exceptionHandlerField, bus, new ExceptionHandlerStub((byte) 0));
	    }
	    bus.register(this);
	    return true;
	  }	  
	  
	  @Subscribe
	  public void onPreInit(FMLPreInitializationEvent event)
	  {
	    CoreBootstrap.checkCoreLoaded();
	    // Parsed as (side == CLIENT) == isClient(). It proceeds when assertions are off or FML's
	    // side agrees with the launch environment.
	    if ((assertionsDisabled) || (FMLCommonHandler.instance().getSide() == Side.CLIENT == LaunchBootstrap.isClient()))
	    {
	      try
	      {
	        if (LaunchBootstrap.isClient())
	        {
	          // These classes are resolved by name at run time. Any failure is rethrown unchecked.
	          proxy = (PlayerSource)Class.forName("miteren.ClientSideProxy").newInstance();
	          Class.forName("miteren.ClientEventListener").newInstance();
	        }
	        else
	        {
	          proxy = (PlayerSource)Class.forName("miteren.ServerSideProxy").newInstance();
	          Class.forName("miteren.ServerEventListener").newInstance();
	        }
	      }
	      catch (Exception e)
	      {
	        throw new RuntimeException(e);
	      }
	      AsmUtil.logInfo(Logs.generalCategory, "%s %s%s loaded.", "Miteren", "2.0.163", " (test build)");
	      // The check state is published in the static field before client bootstrap runs and before its
	      // runner thread starts.
	      VersionCheckState check = versionCheck = new VersionCheckState();
	      if (FMLCommonHandler.instance().getSide() == Side.CLIENT)
	      {
	        BbcodeNode.initClientHook();
	      }
	      Thread checkRunner = new Thread(new VersionCheckTask(check));
	      // The runner is a daemon thread, so it never keeps the JVM alive at shutdown.
	      checkRunner.setDaemon(true);
	      checkRunner.start();
	    }
	    else
	    {
	      throw new AssertionError();
	    }
	  }
	  
	  public MiterenModContainer()
	  {
	    super(BbcodeNode.loadModMetadata());
	    // Only one instance may exist. A second construction throws.
	    if (instance != null) {
	      throw new IllegalStateException();
	    }
	    instance = this;
	    Certificate cert = getSigningCertificate();
	    // Construction succeeds only with a single signer whose fingerprint matches the expected
	    // value. Otherwise the corrupted-jar error is thrown.
	    if ((cert != null) && (CertificateHelper.getFingerprint(cert).equals("33d120ed244004016981caddbb21dce75419f453"))) {
	      return;
	    }
	    throw AsmUtil.newError(String.format("Corrupted %s jar, please re-download from %s", new Object[] { "Miteren", "http://forum.example/index.php?page=Thread&threadID=10820" }));
	  }
	  
	  public static VersionCheckState versionCheck;
}
