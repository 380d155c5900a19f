/*
 * Round-trips Class attributes through the JPA persistence unit "test" and checks them against the
 * database. Three Holder rows are persisted, one holding null, and flushed, then cleared so that
 * each find reloads its row and must return the identical Class. A native query checks the column
 * holds the binary name. A native update then plants an unknown name, so the next find must fail
 * with an IllegalArgumentException carrying that name somewhere in its cause chain. The finally
 * block rolls the transaction back, so no rows survive the test.
 */
package com.calvanex.jpa.converters;

import java.util.Map;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Persistence;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Tests {@link ClassToStringConverter} under a JPA provider.
 */
public class ClassToStringConverterJpaTest {

  /**
   * An entity with a converted {@link Class} attribute.
   */
  @Entity(name = "Holder")
  public static class Holder {

    @Id
    @GeneratedValue
    Long id;

    @Convert(converter = ClassToStringConverter.class)
    Class<?> type;

  }

  /**
   * Writes classes as names, reads them back, and fails to load an unknown name.
   */
  @Test
  public void testEntityAttribute() {
    final EntityManagerFactory factory = Persistence.createEntityManagerFactory("test");
    final EntityManager em = factory.createEntityManager();
    try {
      em.getTransaction().begin();
      final Class<?>[] types = { Map.Entry.class, String[].class, null };
      final Long[] ids = new Long[types.length];
      for (int i = 0; i < types.length; i++) {
        final Holder holder = new Holder();
        holder.type = types[i];
        em.persist(holder);
        // The id is read straight after persist, so the test needs the generated id to be set by
        // then.
        ids[i] = holder.id;
      }
      em.flush();
      // Clearing detaches the entities, so the finds below go to the database and run
      // convertToEntityAttribute instead of returning cached instances.
      em.clear();
      for (int i = 0; i < types.length; i++) {
        assertSame(types[i], em.find(Holder.class, ids[i]).type);
      }
      assertEquals("java.util.Map$Entry",
                   em.createNativeQuery("SELECT type FROM Holder WHERE id = ?1").setParameter(1, ids[0]).getSingleResult());
      em.createNativeQuery("UPDATE Holder SET type = ?1 WHERE id = ?2")
        .setParameter(1, "no.such.Class").setParameter(2, ids[1]).executeUpdate();
      em.clear();
      try {
        em.find(Holder.class, ids[1]);
        fail();
      } catch (final RuntimeException expected) {
        Throwable cause = expected;
        // The provider may wrap the converter's exception, so the loop walks down the causes; it
        // stops at null if no matching IllegalArgumentException appears.
        while (cause != null && !(cause instanceof IllegalArgumentException && "no.such.Class".equals(cause.getMessage()))) {
          cause = cause.getCause();
        }
        assertNotNull(cause);
      }
    } finally {
      em.getTransaction().rollback();
      em.close();
      factory.close();
    }
  }

}
