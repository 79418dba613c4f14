/*
 * Visitor for a file-tree walk that deletes each file and then each directory once its contents
 * are done. A file is deleted only if its parent lies under the parent of LaunchBootstrap.gameDir;
 * any other file throws IllegalStateException, which ends the walk. Delete failures are ignored,
 * so a directory that is not empty stays in place.
 */
package miteren.launch;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

final class DeletingFileVisitor extends SimpleFileVisitor<Path> {
	private static FileVisitResult deleteQuietly(Path path) {
		try {
			Files.delete(path);
		} catch (IOException ignored) {
		}
		return FileVisitResult.CONTINUE;
	}

	public DeletingFileVisitor() {
	}

	private static FileVisitResult deleteWithinRoot(Path path) {
		if (path.getParent().startsWith(LaunchBootstrap.gameDir.getParent())) {
			try {
				Files.delete(path);
			} catch (IOException ignored) {
			}
			return FileVisitResult.CONTINUE;
		}
		throw new IllegalStateException();
	}

	public final FileVisitResult postVisitDirectory(Path dir, IOException exc) {
		return deleteQuietly(dir);
	}

	public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		return deleteWithinRoot(file);
	}
}
