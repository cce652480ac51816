/*
 * Tests the TeX layer: matching a \left with a whole \right, relative path resolution, tick
 * placement for axes on the frame edge, variable substitution with per-folder global clones, and
 * loading classes from a codebase directory.
 */
package com.cynodor.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cynodor.tex.graphXY.GraphXYDesc;

import java.awt.Frame;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class TexTest {
	@Test
	void parserEndsALeftGroupAtAWholeRightOnly() {
		TexVarMonitor vm = new TexVarMonitor();
		TexPanel panel = new TexPanel(null, vm);
		Frame frame = new Frame();
		frame.add(panel);
		frame.addNotify(); // fonts are measured on the panel's images
		try {
			TexContext c = new TexContext(panel, null, vm);
			c.reset();
			TexParser p = new TexParser(c);
			// \rightarrow begins with the letters of \right, so the group must close only at the
			// standalone \right.
			p.set("\\left( a \\rightarrow b \\right)");
			assertTrue(p.parse() instanceof _group);
		} finally {
			frame.dispose();
		}
	}

	@Test
	void absolutePathsKeepSpacesInNames() {
		assertEquals("/my docs/a b.tex", TexContext.getAbsPath("/my docs/x.tex", "a b.tex"));
		// The leading space is dropped and .. climbs from /a/b to /a.
		assertEquals("/a/c.tex", TexContext.getAbsPath("/a/b/x.tex", " ../c.tex"));
	}

	@Test
	void anAxisOnTheFrameEdgeTakesTheEdgeTicks() {
		GraphXYDesc d = new GraphXYDesc();
		// yAxes beginning at 0 and xAxes ending at 0 place both axes on the frame, so their ticks
		// move to that edge.
		d.yAxes.beg = 0;
		d.xAxes.end = 0;
		d.setBounds(0, 0, 200, 200);
		assertTrue(d.xAxes.ticksBeg && d.xAxes.ticksDigBeg && !d.xAxes.ticksAxes);
		assertTrue(d.yAxes.ticksEnd && d.yAxes.ticksDigEnd && !d.yAxes.ticksAxes);
	}

	@Test
	void variablesInTextAndIdenticalClones() {
		TexVarMonitor vm = new TexVarMonitor();
		vm.set("a", "1");
		assertEquals("x 1 b", vm.parseString("x @a b"));

		vm.setFolderGlobalsClone("/p/problem.tex", "1");
		vm.set("%1", "5");
		vm.set("%2", "7");
		// Clone 2 only matches clone 1 once both %1 and %2 hold the same values.
		vm.setFolderGlobalsClone("/p/problem.tex", "2");
		vm.set("%1", "5");
		assertFalse(vm.isThereIdenticalFolderGlobalsClone());
		vm.set("%2", "7");
		assertTrue(vm.isThereIdenticalFolderGlobalsClone());
	}

	@Test
	void documentClassesUsePlatformClassesOutsideJava() throws Exception {
		// The resource is copied into codebase under the working directory, and the finally block
		// deletes both the copy and its folder.
		Path copy = Path.of(System.getProperty("user.dir"), "codebase", "XmlUser.class");
		Files.createDirectories(copy.getParent());
		try (InputStream in = getClass().getResourceAsStream("/codebase/XmlUser.class")) {
			Files.copy(in, copy);
		}
		try {
			Class c = TexClassLoader.getClass(null, "/codebase/XmlUser.class");
			assertNotNull(c.getMethod("parser").invoke(c.getDeclaredConstructor().newInstance()));
		} finally {
			Files.delete(copy);
			Files.delete(copy.getParent());
		}
	}
}
