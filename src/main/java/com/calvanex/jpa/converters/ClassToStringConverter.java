package com.calvanex.jpa.converters;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * An {@link AttributeConverter} that can {@link
 * #convertToDatabaseColumn(Class) convert <code>Class</code> instances to <code>String</code>s} and {@link
 * #convertToEntityAttribute(String) <code>String</code>s to <code>Class</code> instances}.
 *
 * @see #ClassToStringConverter()
 *
 * @see #convertToDatabaseColumn(Class)
 *
 * @see #convertToEntityAttribute(String)
 */
@Converter
public class ClassToStringConverter implements AttributeConverter<Class<?>, String> {


  /*
   * Constructors.
   */


  /**
   * Creates a new {@link ClassToStringConverter}.
   */
  public ClassToStringConverter() {
    super();
  }


  /*
   * Instance methods.
   */


  /**
   * Converts an input {@link Class} to a {@link String}.
   *
   * <p>This method returns {@code null} if its incoming {@link
   * Class} is {@code null}.</p>
   *
   * @param input the {@link Class} to convert; may be {@code null}
   *
   * @return a {@link String} representing the incoming {@link
   * Class}'s {@linkplain Class#getName() name}, or {@code null} if
   * {@code input} is {@code null}
   *
   * @see Class#getName()
   */
  @Override
  public String convertToDatabaseColumn(final Class<?> input) {
    final String returnValue;
    if (input == null) {
      returnValue = null;
    } else {
      // getName yields the binary name, e.g. "java.util.Map$Entry", or "[Ljava.lang.String;" for
      // String[]. Class.forName accepts these back in loadClass.
      returnValue = input.getName();
    }
    return returnValue;
  }

  /**
   * Converts an input {@link String} to a {@link Class}.
   *
   * <p>This method returns {@code null} if its incoming {@link
   * String} is {@code null}.</p>
   *
   * @param input a {@link String} to convert; may be {@code null}
   *
   * @return a {@link Class} corresponding to {@code input}, or
   * {@code null} if {@code input} is {@code null}
   *
   * @see #loadClass(String)
   */
  @Override
  public Class<?> convertToEntityAttribute(final String input) {
    try {
      return this.loadClass(input);
    } catch (final ClassNotFoundException classNotFoundException) {
      // AttributeConverter methods cannot declare checked exceptions, so the failure is rethrown
      // unchecked. The unresolved name is the message.
      throw new IllegalArgumentException(input, classNotFoundException);
    }
  }

  /**
   * Locates a {@link Class} using its input argument, otherwise
   * exactly as {@link Class#forName(String, boolean, ClassLoader)}.
   *
   * <p>This implementation loads the {@link Class} with the supplied
   * {@link String} name, and the {@linkplain
   * Thread#getContextClassLoader() context <code>ClassLoader</code>}
   * of the current {@link Thread}.</p>
   *
   * @param name the name of the {@link Class} being sought; may be
   * {@code null} in which case a {@code null} return value will be
   * returned
   *
   * @return the requested {@link Class}, or {@code null} if {@code
   * name} is {@code null}
   *
   * @exception ClassNotFoundException if no such {@link Class} could
   * be found
   *
   * @see Class#forName(String, boolean, ClassLoader)
   */
  protected Class<?> loadClass(final String name) throws ClassNotFoundException {
    final Class<?> returnValue;
    // A null column maps back to a null attribute rather than failing.
    if (name == null) {
      returnValue = null;
    } else {
      // Passing true runs the class's static initializers on load. The context loader is used so
      // classes visible to the running application resolve. If that loader is null, forName falls
      // back to the bootstrap loader.
      returnValue = Class.forName(name, true, Thread.currentThread().getContextClassLoader());
    }
    return returnValue;
  }
  
}
