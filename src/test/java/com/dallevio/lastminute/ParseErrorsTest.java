/*
 * Checks that parseErrors turns any response body into exactly one error: a JSON body's error
 * message, the general error's message for an empty body, and plain text as it stands.
 */
package com.dallevio.lastminute;

import com.dallevio.lastminute.model.Errors;
import com.dallevio.lastminute.util.ErrorType;

import br.com.lorleno.hotelasap.Start;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

@RunWith(Start.Runner.class)
public class ParseErrorsTest {

	private static String parsed(String entity) {
		Errors errors = LastMinuteDealsImpl.parseErrors(entity, 502);
		assertEquals(1, errors.getErrors().size());
		return errors.getErrors().get(0).getMessage();
	}

	@Test
	public void eachBodyGivesOneError() {
		assertEquals("hotel não encontrado", parsed("{\"status\":404,\"error\":{\"code\":404,\"message\":\"hotel não encontrado\"}}"));
		assertEquals(ErrorType.GENERAL.getMessage(), parsed(""));
		assertEquals("Bad Gateway", parsed("Bad Gateway"));
	}
}
