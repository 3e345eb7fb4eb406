package dev.dalvovo.client;

import dev.dalvovo.core.paint.ImagePattern;
import dev.dalvovo.core.paint.Pattern;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * An image file on disk, decoded once into native RGBA8 memory. Callers {@code close()} it
 * to free that memory. The file size and pixel count caps guard memory use (RGBA is
 * 4 bytes/px). The file is read through {@link FileChannel} into a native buffer and
 * decoded from there with STB.
 */
@Environment(EnvType.CLIENT)
public final class ImageFile implements AutoCloseable {
	/**
	 * 128 MiB, below Integer.MAX_VALUE, so the int cast on allocation cannot truncate.
	 */
	private static final long MAX_BYTES = 128L << 20;
	/**
	 * 64 Mi pixels, which decode to at most 256 MiB of RGBA.
	 */
	private static final long MAX_PIXELS = 64L << 20;

	@Environment(EnvType.CLIENT)
	public enum Problem { UNREADABLE, TOO_LARGE }

	@Environment(EnvType.CLIENT)
	public record Result(ImageFile image, Problem problem) {
		static Result of(Problem p) {
			return new Result(null, p);
		}
	}

	public final int width;
	public final int height;
	private ByteBuffer rgba;

	private ImageFile(int width, int height, ByteBuffer rgba) {
		this.width = width;
		this.height = height;
		this.rgba = rgba;
	}

	/** Exactly one field of the result is non-null: the image or the problem. */
	public static Result read(Path file) {
		if (!Files.isRegularFile(file)) return Result.of(Problem.UNREADABLE);
		ByteBuffer bytes = null;
		try (FileChannel ch = FileChannel.open(file, StandardOpenOption.READ)) {
			long size = ch.size();
			if (size > MAX_BYTES) return Result.of(Problem.TOO_LARGE);
			bytes = MemoryUtil.memAlloc((int) size);
			// A read may return fewer bytes than asked, so loop until the buffer is full or the
			// file ends.
			while (bytes.hasRemaining() && ch.read(bytes) >= 0) {}
			bytes.flip();
			try (MemoryStack stack = MemoryStack.stackPush()) {
				IntBuffer w = stack.mallocInt(1), h = stack.mallocInt(1), comp = stack.mallocInt(1);
				if (!STBImage.stbi_info_from_memory(bytes, w, h, comp)) return Result.of(Problem.UNREADABLE);
				// Multiply as long so large dimensions cannot overflow, and reject before the full
				// decode allocates.
				if ((long) w.get(0) * h.get(0) > MAX_PIXELS) return Result.of(Problem.TOO_LARGE);
				// Asking for 4 channels makes the layout RGBA whatever the file holds.
				ByteBuffer px = STBImage.stbi_load_from_memory(bytes, w, h, comp, 4);
				if (px == null) return Result.of(Problem.UNREADABLE);
				return new Result(new ImageFile(w.get(0), h.get(0), px), null);
			}
		} catch (IOException | RuntimeException ignored) {
			return Result.of(Problem.UNREADABLE);
		} finally {
			// Frees only the file bytes on every path; the decoded pixels belong to the ImageFile.
			if (bytes != null) MemoryUtil.memFree(bytes);
		}
	}

	public Pattern pattern(String name, int cells) {
		ByteBuffer px = rgba;
		return ImagePattern.of(name,
				(x, y) -> {
					int i = (y * width + x) * 4;
					// Reorders the RGBA bytes into one ARGB int.
					return (px.get(i + 3) & 0xFF) << 24 | (px.get(i) & 0xFF) << 16
							| (px.get(i + 1) & 0xFF) << 8 | (px.get(i + 2) & 0xFF);
				}, width, height, cells);
	}

	@Override
	public void close() {
		if (rgba != null) STBImage.stbi_image_free(rgba);
		// Nulling makes a second close do nothing.
		rgba = null;
	}
}
