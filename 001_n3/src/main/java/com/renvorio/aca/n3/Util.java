package com.renvorio.aca.n3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Util
	{
	/**
	 * Byte order mark bytes for UTF-8, compared one by one against the start of the stream.
	 */
	private static final int[] BOM_UTF8 = {0xEF, 0xBB, 0xBF};

	public static InputStreamReader createReader(InputStream in, String encoding) throws IOException
		{
		return createReader(in, Charset.forName(encoding));
		}

	public static InputStreamReader createReader(InputStream in, Charset cs) throws IOException
		{
		// Other charsets get no byte order mark check.
		if (StandardCharsets.UTF_8.equals(cs))
			{
			// mark and reset need a stream that supports them, so the stream is wrapped in a
			// buffered one when needed.
			if (!in.markSupported())
				{
				in = new BufferedInputStream(in);
				}
			in.mark(BOM_UTF8.length);

			for (int i = 0; i < BOM_UTF8.length; i++)
				{
				// On the first mismatch, including end of stream (-1), the stream is reset to its
				// start so no byte is lost; if all three match, they stay consumed.
				if (in.read() != BOM_UTF8[i])
					{
					in.reset();
					break;
					}
				}
			}
		return new InputStreamReader(in, cs);
		}

	/** Accepts file name and absolute uri. */
	public static URI toUri(String fileOrUri)
		{
		if (fileOrUri == null)
			{
			throw new IllegalArgumentException();
			}
		// On Windows, a name starting with a drive root is taken as a file path; otherwise the
		// drive letter could be read as a URI scheme.
		boolean onWin = System.getProperty("os.name").toLowerCase().indexOf("win") != -1;
		if (onWin)
			{
			for (File root : File.listRoots())
				{
				if (fileOrUri.toUpperCase().startsWith(root.getPath().toUpperCase()))
					{
					return new File(fileOrUri).toURI();
					}
				}
			}
		try
			{
			return new URI(fileOrUri);
			}
		catch (URISyntaxException e1)
			{
			// fall back to treating it as a path
			}
		// Strings that are not valid URIs, e.g. ones with spaces, become a path-only URI; this
		// constructor quotes illegal characters, so a space becomes %20.
		try
			{
			return new URI(null, null, fileOrUri, null);
			}
		catch (URISyntaxException e2)
			{
			throw new IllegalArgumentException(e2);
			}
		}

	public static URI resolve(URI base, String reference)
		{
		// URI.create throws IllegalArgumentException when reference is not valid URI syntax.
		return resolve(base, URI.create(reference));
		}

	public static String fixFileUri(URI uri)
		{
		StringBuilder sb = new StringBuilder();
		sb.append("file://");
		String authority = uri.getRawAuthority();
		if (authority != null)
			{
			sb.append(authority);
			}
		String path = uri.getRawPath();
		if (path != null)
			{
			sb.append(path);
			}
		String query = uri.getRawQuery();
		if (query != null)
			{
			sb.append('?').append(query);
			}
		String fragment = uri.getRawFragment();
		if (fragment != null)
			{
			sb.append('#').append(fragment);
			}
		return sb.toString();
		}

	/** Resolves a relative URI reference against a base URI. */
	public static URI resolve(URI base, URI reference)
		{
		// A reference with a scheme is returned unchanged.
		if (reference.isAbsolute())
			{
			return reference;
			}

		String scheme;
		String authority;
		String path;
		String query;
		if (reference.getScheme() != null)
			{
			scheme = reference.getScheme();
			authority = reference.getAuthority();
			path = removeDotSegments(reference.getPath());
			query = reference.getQuery();

			if (authority == null && path == null && query == null)
				{
				return reference;
				}
			}
		else
			{
			// A reference without a scheme takes the scheme of base; one with an authority keeps
			// its own authority, path and query.
			if (reference.getAuthority() != null) // reference has authority section
				{
				authority = reference.getAuthority();
				path = removeDotSegments(reference.getPath());
				query = reference.getQuery();
				}
			else
				{
				// An empty path, as in ?q or #f, keeps the base path and, when the reference has
				// no query, the base query too.
				if (reference.getPath().isEmpty()) // reference has empty path
					{
					path = base.getPath();
					if (reference.getQuery() != null) // reference has query
						{
						query = reference.getQuery();
						}
					else
						{
						query = base.getQuery();
						}
					}
				else
					{
					if (reference.getPath().startsWith("/")) // reference has absolute path
						{
						path = removeDotSegments(reference.getPath());
						}
					else // reference has relative path
						{
						// A relative path replaces the last segment of the base path: base /a/b/c
						// with ../d merges to /a/b/../d, which removeDotSegments turns into /a/d.
						String basePath;
						basePath = base.getPath();
						// A base with an authority but no path gets a root slash, e.g. reference x
						// gives /x.
						if (base.getAuthority() != null && (basePath == null || basePath.isEmpty()))
							{
							path = '/' + reference.getPath();
							}
						else
							{
							if (basePath == null)
								{
								path = reference.getPath();
								}
							else
								{
								int lastSlash = basePath.lastIndexOf('/');
								if (lastSlash == -1)
									{
									path = reference.getPath();
									}
								else
									{
									path = basePath.substring(0, lastSlash + 1) + reference.getPath();
									}
								}
							}
						path = removeDotSegments(path);
						}
					// Apart from the empty-path case, the query comes from the reference.
					query = reference.getQuery();
					}
				authority = base.getAuthority();
				}
			scheme = base.getScheme();
			}

		try
			{
			// The fragment comes from the reference in every case; a syntax failure here is
			// rethrown unchecked.
			return new URI(scheme, authority, path, query, reference.getFragment());
			}
		catch (URISyntaxException e)
			{
			throw new RuntimeException(e);
			}
		}

	/**
	 * Tells whether prefix occurs in buffer at index, returning false if buffer ends first.
	 */
	private static boolean startsWith(StringBuilder buffer, String prefix, int index)
		{
		for (int i = 0, len = prefix.length(); i < len; i++, index++)
			{
			if (index == buffer.length() || buffer.charAt(index) != prefix.charAt(i))
				{
				return false;
				}
			}
		return true;
		}

	/** Removes "." and ".." segments from a path. */
	private static String removeDotSegments(String path)
		{
		// Consumes input from the left and moves whole segments to output; a null path is returned
		// as is.
		if (path == null)
			{
			return path;
			}
		StringBuilder input = new StringBuilder(path);
		StringBuilder output = new StringBuilder(path.length());
		while (input.length() > 0)
			{
			// Leading ../ and ./ are dropped, so a relative path cannot climb above its start.
			if (startsWith(input, "../", 0))
				{
				input.delete(0, 3);
				continue;
				}
			if (startsWith(input, "./", 0))
				{
				input.delete(0, 2);
				continue;
				}
			// /./ and a trailing /. collapse to a single slash.
			if (startsWith(input, "/./", 0))
				{
				input.delete(0, 2);
				continue;
				}
			if (startsWith(input, "/.", 0) && (input.length() == 2 || input.charAt(2) == '/'))
				{
				input.deleteCharAt(1);
				continue;
				}
			// /../ or a trailing /.. becomes a slash and removes the last segment, with its slash,
			// from output; with no slash in output, output is emptied.
			if (startsWith(input, "/../", 0))
				{
				input.delete(0, 3);
				int lastSlash = output.lastIndexOf("/");
				if (lastSlash == -1)
					{
					output.setLength(0);
					}
				else
					{
					output.delete(lastSlash, output.length());
					}
				continue;
				}
			if (startsWith(input, "/..", 0) && (input.length() == 3 || input.charAt(3) == '/'))
				{
				input.delete(1, 3);
				int lastSlash = output.lastIndexOf("/");
				if (lastSlash == -1)
					{
					output.setLength(0);
					}
				else
					{
					output.delete(lastSlash, output.length());
					}
				continue;
				}
			// A lone . or .. left over is dropped.
			if (input.length() == 1 && input.charAt(0) == '.')
				{
				input.setLength(0);
				continue;
				}
			if (input.length() == 2 && input.charAt(0) == '.' && input.charAt(1) == '.')
				{
				input.setLength(0);
				continue;
				}
			// move the first path segment from input to output
			int nextSlash = input.indexOf("/", 1);
			// The moved segment runs from its leading slash, if any, up to but not including the
			// next slash.
			if (nextSlash != -1)
				{
				output.append(input, 0, nextSlash);
				input.delete(0, nextSlash);
				}
			else
				{
				output.append(input);
				input.setLength(0);
				}
			}
		return output.toString();
		}
	}
