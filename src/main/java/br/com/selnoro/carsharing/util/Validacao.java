/*
 * Validates form input and reports a problem as an integer code, with -1 meaning the input passed.
 * Most checks run in a fixed field order and return at the first failure. checkEmail is also used
 * by the registration check.
 */
package br.com.selnoro.carsharing.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validacao
{

	/**
	 * Returns 2 when both fields are empty, 0 when only the email is empty, 1 when only the
	 * password is empty, and -1 otherwise.
	 */
	public static int login(String email, String senha)
	{
		boolean emailValid = checkEmail(email);
		if (email.equalsIgnoreCase("") && senha.equalsIgnoreCase(""))
		{
			return 2;
		} else if (email.equalsIgnoreCase(""))
		{
			return 0;
		} else if (senha.equalsIgnoreCase(""))
		{
			return 1;
		}

		return -1;
	}

	/**
	 * Strips slashes from the expiry and spaces from the card number first. Returns 0 when all
	 * four fields are empty, then 1 to 4 for the first field, in order, that is empty or too long
	 * (number over 16, expiry over 6, code over 3 characters), else -1. An expiry typed as MM/YYYY
	 * becomes six characters and passes.
	 */
	public static int compra(String numeroCartao, String validade, String codigoSeguranca,
			String nomeCartao)
	{
		int retorno = 0;

		validade = validade.replaceAll("[/]", "");
		numeroCartao = numeroCartao.replace(" ", "");

		if ((numeroCartao.equalsIgnoreCase("") && validade.equalsIgnoreCase("") && codigoSeguranca
				.equalsIgnoreCase("")) && nomeCartao.equalsIgnoreCase(""))
		{
			retorno = 0;
		} else if (numeroCartao.equalsIgnoreCase("") || numeroCartao.length() > 16)
		{
			retorno = 1;
		} else if (validade.equalsIgnoreCase("") || validade.length() > 6)
		{
			retorno = 2;
		} else if (codigoSeguranca.equalsIgnoreCase("") || codigoSeguranca.length() > 3)
		{
			retorno = 3;
		} else if (nomeCartao.equalsIgnoreCase(""))
		{
			retorno = 4;
		} else
		{
			retorno = -1;
		}

		return retorno;
	}

	/**
	 * Both checks run, so when both names are empty the later one wins and 3 is returned; an empty
	 * station name alone gives 0.
	 */
	public static int solicitarCarro(String nomeEstacao, String nomeVeiculo)
	{
		int retorno = -1;

		if (nomeEstacao.equals(""))
		{
			retorno = 0;
		}

		if (nomeVeiculo.equals(""))
		{
			retorno = 3;
		}

		return retorno;
	}

	/**
	 * Matches 6 to 12 characters with at least one digit, one lowercase and one uppercase letter,
	 * and no whitespace, question mark or exclamation mark.
	 */
	public boolean checkString(String password)
	{

		Pattern pattern;
		Matcher matcher;

		final String PASSWORD_PATTERN = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[^\\s?!]{6,12}";

		pattern = Pattern.compile(PASSWORD_PATTERN);
		matcher = pattern.matcher(password);

		return matcher.matches();
	}

	public static boolean checkEmail(String email)
	{
		String EMAIL_MATCHER = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern;
		Matcher matcher;

		pattern = Pattern.compile(EMAIL_MATCHER);
		matcher = pattern.matcher(email);

		return matcher.matches();
	}

	public static int cadastroUsuario(String cpf, int selecaoTipoUser, String email, String nome,
			String telefone, String senha, String confirmarSenha)
	{
		int retorno = -1;

		// Dots, hyphens, slashes, parentheses and spaces are removed before the test; fewer than
		// 10 remaining characters gives 0, so 111.222.333-44, which leaves 11 digits, passes.
		if (cpf.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "")
				.replaceAll("[(]", "").replaceAll(" ", "").replaceAll("[)]", "")
				.equalsIgnoreCase("") || cpf.replaceAll("[.]", "").replaceAll("[-]", "")
				.replaceAll("[/]", "").replaceAll("[(]", "").replaceAll(" ", "")
				.replaceAll("[)]", "").length() < 10)
		{
			retorno = 0;

			return retorno;
		}
		else if (selecaoTipoUser == 0)
		{
			retorno = 1;

			return retorno;
		} else if (!checkEmail(email))
		{
			retorno = 2;

			return retorno;
		} else if (nome.trim().length() < 3)
		{
			retorno = 3;

			return retorno;
		}

		// An empty phone is accepted; a non-empty one needs 11 characters after trimming, and any
		// punctuation counts because none is stripped here.
		if (telefone.trim().length() > 0)
		{
			if (telefone.trim().length() < 11)
			{
				retorno = 4;

				return retorno;
			}
		}

		if (senha.trim().length() == 0)
		{
			retorno = 5;

			return retorno;
		}

		if (confirmarSenha.trim().length() == 0)
		{
			retorno = 6;

			return retorno;
		}

		if (!senha.trim().equals(confirmarSenha.trim()))
		{
			retorno = 7;

			return retorno;
		}

		return retorno;
	}

}
