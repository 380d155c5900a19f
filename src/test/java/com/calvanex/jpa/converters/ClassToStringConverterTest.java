/*
 * Exercises ClassToStringConverter directly, without a persistence provider. The tests fix the
 * column format to the binary name, with a dollar sign for nested classes and descriptor form for
 * arrays, such as "[I" for int[]. They require the reverse conversion to yield the identical Class
 * and null to pass through both ways. An unknown name must raise IllegalArgumentException with the
 * name as its message and a ClassNotFoundException as its cause.
 */
package com.calvanex.jpa.converters;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Tests {@link ClassToStringConverter} on its own.
 */
public class ClassToStringConverterTest {

  private final ClassToStringConverter converter = new ClassToStringConverter();

  /**
   * Stores classes as their binary names.
   */
  @Test
  public void testConvertToDatabaseColumn() {
    assertEquals("java.util.Map$Entry", this.converter.convertToDatabaseColumn(Map.Entry.class));
    assertEquals("[Ljava.lang.String;", this.converter.convertToDatabaseColumn(String[].class));
    assertEquals("[I", this.converter.convertToDatabaseColumn(int[].class));
  }

  /**
   * Loads classes back from their binary names.
   */
  @Test
  public void testConvertToEntityAttribute() {
    // This test class is included so that a name from the application class path must load, not
    // only a core one.
    for (final Class<?> c : new Class<?>[] { Map.Entry.class, String[].class, int[].class, this.getClass() }) {
      assertSame(c, this.converter.convertToEntityAttribute(this.converter.convertToDatabaseColumn(c)));
    }
  }

  /**
   * Maps {@code null} to {@code null} both ways.
   */
  @Test
  public void testNull() {
    assertNull(this.converter.convertToDatabaseColumn(null));
    assertNull(this.converter.convertToEntityAttribute(null));
  }

  /**
   * Rejects a name that resolves to no class, naming it.
   */
  @Test
  public void testUnknownName() {
    try {
      this.converter.convertToEntityAttribute("no.such.Class");
      fail();
    } catch (final IllegalArgumentException expected) {
      assertEquals("no.such.Class", expected.getMessage());
      assertTrue(expected.getCause() instanceof ClassNotFoundException);
    }
  }

  /**
   * Resolves names through the current thread's context class loader.
   */
  @Test
  public void testContextClassLoader() {
    final Thread thread = Thread.currentThread();
    final ClassLoader loader = thread.getContextClassLoader();
    // With no context loader, the test expects java.lang.String to still resolve but this test's
    // own class to fail, so lookup must depend on the context loader.
    thread.setContextClassLoader(null);
    try {
      assertSame(String.class, this.converter.convertToEntityAttribute("java.lang.String"));
      this.converter.convertToEntityAttribute(this.getClass().getName());
      fail();
    } catch (final IllegalArgumentException expected) {
      assertEquals(this.getClass().getName(), expected.getMessage());
    } finally {
      // Restored in finally so that later code on this thread keeps the original loader even when
      // an assertion fails.
      thread.setContextClassLoader(loader);
    }
  }

}
