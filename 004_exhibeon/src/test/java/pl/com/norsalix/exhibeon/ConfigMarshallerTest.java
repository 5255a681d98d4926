/*
 * Round-trip test: a StartConfig with only its version set is written by ConfigMarshaller into
 * memory, then read back with an unmarshaller from the same JAXB context.
 */
package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import pl.com.norsalix.exhibeon.configuration.jaxb.StartConfig;

/** A configuration saved by ConfigMarshaller reads back the same (the file is not left empty). */
public class ConfigMarshallerTest {
	@Test
	public void savedConfigurationReadsBack() throws Exception {
		StartConfig config = new StartConfig();
		config.setVersion("2.5");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConfigMarshaller.getContext();
		ConfigMarshaller.writeXml(config, out);
		StartConfig read = (StartConfig) ConfigMarshaller.getContext().createUnmarshaller()
				.unmarshal(new ByteArrayInputStream(out.toByteArray()));
		// Getting the version back proves the output was not empty and kept the field.
		assertEquals("2.5", read.getVersion());
	}
}
