/*
 * Prepares native support for this class's native methods when the class is initialized. It
 * symlinks the JRE's awt_xawt library into bin/runtime-support, then registers per-platform copies
 * of libruntime_support, its C++ runtime and TBB with a NativeLibraryLoader named
 * "runtime-support". Between the two groups of registrations it calls the native path helpers to
 * add the JRE, bin/runtime-support and java.home bin folders. An AtomicBoolean guards the sequence
 * so it runs at most once per class loader.
 */
package pl.com.norsalix.med.runtimesupport;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.springframework.core.io.ClassPathResource;

import pl.com.norsalix.NativeLibraryLoader;
import pl.com.norsalix.NativeLibraryLoader.Platform;

public class RuntimeSupport {
	
	private static final Logger LOGGER = Logger.getLogger(RuntimeSupport.class);
	/**
	 * Set to true before any work is done, so a load that fails with an IOException is never
	 * retried.
	 */
	private static AtomicBoolean loaded = new AtomicBoolean(false);
	
	static {
		// Runs when the class is initialized, so the first call to any native method here has
		// already passed through load.
		load();
	}

    public static native boolean isHaswell();
    
    public static native void addDLLPath(String newPath);
    
    public static native void addJREPath();
    
    // Symlinks the first awt_xawt library found under java.home into bin/runtime-support.
    private static void linkXawt() throws IOException {
    	// Matched against each full visited path, and "**" crosses directories, so a file such as
    	// lib/amd64/libawt_xawt.so under java.home matches.
    	String expectedXawtName = "glob:**/*awt_xawt*";
    	String javaHome = System.getProperty("java.home");

    	final PathMatcher pathMatcher =
    	            FileSystems.getDefault().getPathMatcher(expectedXawtName);
		Files.walkFileTree(Paths.get(javaHome), new SimpleFileVisitor<Path>() {

    	    @Override
    	    public FileVisitResult visitFile(Path path, 
    	            BasicFileAttributes attrs) throws IOException 
    	    {
    	        if (pathMatcher.matches(path)) 
    	        {
    	            // The link goes in bin/runtime-support relative to the working directory. If
    	            // that directory is missing or a file of that name exists, the IOException
    	            // leaves the walk and reaches load's catch.
    	            Files.createSymbolicLink(Paths.get("./bin/runtime-support")
    	            						.resolve(path.getFileName()), path);
    	            // Stops the walk after the first match, so at most one link is created.
    	            return FileVisitResult.TERMINATE;
    	        }

    	        return FileVisitResult.CONTINUE;
    	    }

    	    @Override
    	    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException
    	    {
    	        // Unreadable entries are skipped instead of ending the whole walk.
    	        return FileVisitResult.CONTINUE;
    	    }
    	});
    }

	public static void load() {
        // getAndSet lets only the first caller, even among concurrent threads, run the body, and
        // later calls return at once.
        if(!loaded.getAndSet(true)) {
        	try {
        		NativeLibraryLoader loader = new NativeLibraryLoader("runtime-support");
        		
        		// Done before any binary is registered, so an IOException here skips every
        		// registration below.
        		linkXawt();

        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/libruntime_support.dll"), "libruntime_support.dll");
        		loader.addBinary(Platform.LINUX, () -> new ClassPathResource("runtime-support-linux/libruntime_support.so"), "libruntime_support.so");
        		loader.addBinary(Platform.MACOS, () -> new ClassPathResource("runtime-support-macos/libruntime_support.dylib"), "libruntime_support.dylib");
        		addJREPath();
        		addDLLPath("bin/runtime-support");
        		// Built with backslash separators, so a java.home of C:\jdk gives C:\jdk\bin.
        		addDLLPath(System.getProperty("java.home") + "\\bin");
        		addDLLPath(System.getProperty("java.home") + "\\jre\\bin");

        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/libwinpthread-1.dll"), "libwinpthread-1.dll");
        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/libgcc_s_seh-1.dll"), "libgcc_s_seh-1.dll");
        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/libstdc++-6.dll"), "libstdc++-6.dll");
        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/tbb.dll"), "tbb.dll");
        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/msvcr110.dll"), "msvcr110.dll");
        		loader.addBinary(Platform.WIN64, () -> new ClassPathResource("runtime-support-win64/msvcp110.dll"), "msvcp110.dll");
        		
        		loader.addBinary(Platform.LINUX, () -> new ClassPathResource("runtime-support-linux/libgcc_s.so.1"), "libgcc_s.so.1");
        		loader.addBinary(Platform.LINUX, () -> new ClassPathResource("runtime-support-linux/libstdc++.so.6"), "libstdc++.so.6");
        		loader.addBinary(Platform.LINUX, () -> new ClassPathResource("runtime-support-linux/libtbb.so.2"), "libtbb.so.2");
        		
        		loader.addBinary(Platform.MACOS, () -> new ClassPathResource("runtime-support-macos/libgcc_s.1.dylib"), "libgcc_s.1.dylib");
        		loader.addBinary(Platform.MACOS, () -> new ClassPathResource("runtime-support-macos/libstdc++.6.dylib"), "libstdc++.6.dylib");
        		loader.addBinary(Platform.MACOS, () -> new ClassPathResource("runtime-support-macos/libtbb.dylib"), "libtbb.dylib");
        		loader.addBinary(Platform.MACOS, () -> new ClassPathResource("runtime-support-macos/libtbbmalloc.dylib"), "libtbbmalloc.dylib");
        		
        	} catch (IOException e) {
				// Logged with an empty message. load then returns normally and leaves loaded true.
				LOGGER.error("", e);
			}
        }
	}

	
}
