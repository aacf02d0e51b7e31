// Stand-in for brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

	/**
	 * Returns nothing in this stub, unlike brigadier, whose register returns the built
	 * LiteralCommandNode.
	 */
	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// Leading and trailing whitespace is stripped here, while brigadier parses the input as
		// given.
		String command = input.strip();
		Parse<S> parse = new Parse<>(command, source);
		Match<S> match = parse.match(roots, new StringReader(command), new LinkedHashMap<>());
		if (match == null) {
			throw parse.failure();
		}
		return match.command().run(new CommandContext<>(source, match.arguments()));
	}

	private record Match<S>(Command<S> command, Map<String, Object> arguments) {
	}

	// Walks the trees depth first, backtracking; the furthest failure makes the error message.
	private static final class Parse<S> {
		private final String input;
		private final S source;
		private int failedAt = -1;
		private CommandSyntaxException argumentError;

		Parse(String input, S source) {
			this.input = input;
			this.source = source;
		}

		Match<S> match(List<? extends ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> arguments) {
			int start = reader.getCursor();
			for (ArgumentBuilder<S, ?> node : nodes) {
				reader.setCursor(start);
				if (!node.getRequirement().test(source)) {
					continue;
				}
				Map<String, Object> nodeArguments = new LinkedHashMap<>(arguments);
				try {
					if (!node.matches(reader, nodeArguments)) {
						continue;
					}
				} catch (CommandSyntaxException e) {
					fail(start, e);
					continue;
				}
				if (!reader.canRead()) {
					if (node.getCommand() != null) {
						return new Match<>(node.getCommand(), nodeArguments);
					}
					fail(reader.getCursor(), null);
					continue;
				}
				// Any run of whitespace separates arguments here, while brigadier expects exactly
				// one space.
				if (!Character.isWhitespace(reader.peek())) {
					fail(start, null);
					continue;
				}
				reader.skipWhitespace();
				Match<S> match = match(node.getChildren(), reader, nodeArguments);
				if (match != null) {
					return match;
				}
			}
			reader.setCursor(start);
			fail(start, null);
			return null;
		}

		private void fail(int position, CommandSyntaxException error) {
			if (position > failedAt) {
				failedAt = position;
				argumentError = error;
			} else if (position == failedAt && argumentError == null) {
				argumentError = error;
			}
		}

		CommandSyntaxException failure() {
			if (argumentError != null) {
				return argumentError;
			}
			return new CommandSyntaxException("Unknown or incomplete command, see below for error: "
					+ input.substring(0, failedAt) + "<--[HERE]");
		}
	}
}
