/*
 * Writes small documents to temporary files and runs Validate.check on them in the N3, Turtle and
 * N-Triples modes, checking error counts, error lines and triple counts.
 */
package com.renvorio.aca.n3;

import static org.junit.Assert.assertEquals;

import com.renvorio.aca.n3.io.IO;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ValidateTest {

	/**
	 * Each call writes into a new temporary directory, so file names can repeat across calls.
	 */
	static Validate.Result check(String name, String text, Mode mode) throws Exception {
		File file = new File(Files.createTempDirectory("validate").toFile(), name);
		Files.writeString(file.toPath(), text);
		return Validate.check(IO.open(file.toURI()), false, mode);
	}

	@Test
	public void checksEachSyntax() throws Exception {
		Validate.Result good = check("a.n3", "@prefix : <#>.\n:a :b :c, :d. { ?x :p :q } => { ?x :r :s }.\n", Mode.N3);
		assertEquals(0, good.errors.size());
		// The comma gives two triples for :a :b, so the rule line accounts for the other three.
		assertEquals(5, good.triples);

		Validate.Result variable = check("a.ttl", "@prefix : <#>.\n:a :b :c.\n:a :b ?x.\n", Mode.TURTLE);
		assertEquals(1, variable.errors.size());
		assertEquals(3, variable.errors.get(0).getLine());

		Validate.Result broken = check("a.nt", "<http://a> <http://b> <http://c> .\n<http://a> <http://b> .\n", Mode.NTRIPLES);
		assertEquals(2, broken.errors.get(0).getLine());
		assertEquals(1, broken.triples);
	}
}
