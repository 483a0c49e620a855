/*
 * Stand-in for the game's web service (webservicerc/*.php), which is not here and is not rebuilt:
 * a small in-memory HTTP server on the JDK's com.sun.net.httpserver. It answers every endpoint
 * that PPWS calls with a JSON array in ISO-8859-1, computed from what it stored and what the
 * request sends, and a placeholder image for img/<name>. The app's hosts reach it through the
 * JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its port): it answers any host
 * the same way, and a GET of "/" (Methods.ping) answers 200.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServidorJogo {

	/** O jogador do próprio servidor: há sempre um adversário. */
	public static final String EMAIL = "bia@rachacuca.example", SENHA = "1234", FACEBOOK = "1001";

	/** Imagem de exemplo (quadrado roxo 16x16, PNG). */
	static final String IMAGEM = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOoll9EEmIY1TCqYfhqAADYXTwQdVEHNgAAAABJRU5ErkJggg==";

	/** Estado: cidades "codigo:nome"; cidade: unidades. */
	static final Map<String, String[]> CIDADES = Map.of(
			"SP", new String[] { "1:São Paulo", "2:Campinas" },
			"RJ", new String[] { "3:Rio de Janeiro", "4:Niterói" },
			"MG", new String[] { "5:Belo Horizonte" });
	static final Map<String, String[]> UNIDADES = Map.of(
			"1", new String[] { "1:Unidade Centro", "2:Unidade Paulista" },
			"2", new String[] { "3:Unidade Cambuí" },
			"3", new String[] { "4:Unidade Tijuca" },
			"4", new String[] { "5:Unidade Icaraí" },
			"5", new String[] { "6:Unidade Savassi" });

	/** Matéria: perguntas "texto|respostas...|posição da certa", de código 1 a 3 e 4 a 6; a 5 tem imagem. */
	static final Map<String, String[]> PERGUNTAS = Map.of(
			"portugues", new String[] {
					"Qual é o plural de 'pão'?|pãos|pães|pões|pãoes|2",
					"Qual destas palavras é um verbo?|casa|azul|correr|rápido|3",
					"Qual é o sinônimo de 'alegre'?|feliz|triste|cansado|bravo|1" },
			"matematica", new String[] {
					"Quanto é 7 x 8?|54|64|48|56|4",
					"Quantos lados tem a figura da imagem?|3|4|5|6|2",
					"Qual é a metade de 50?|20|30|25|15|3" });

	static class Jogador {
		int id, cidade, unidade, fase = 1;
		String nome, email, senha, telefone, endereco, cep, escola, datanascimento, estado, facebook, avatar = "padrao";
	}

	static class Partida {
		int codigo, vez;
		int[] jogador = new int[2], pontos = new int[2], respondidas = new int[2];
		String materia, inicio, ultimavez;
	}

	private static HttpServer http;
	private static final Map<Integer, Jogador> jogadores = new LinkedHashMap<>();
	private static final List<Partida> partidas = new ArrayList<>();
	private static final List<String> votos = new ArrayList<>();

	/** Sobe o servidor na porta de http.proxyPort (uma vez) e volta os dados ao início. */
	public static synchronized void iniciar() throws IOException {
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
			http.createContext("/", ServidorJogo::atender);
			http.start();
		}
		jogadores.clear();
		partidas.clear();
		votos.clear();
		Jogador bia = new Jogador();
		Map<String, String> dados = new HashMap<>(Map.of("nome", "Bia Rocha", "email", EMAIL, "senha", SENHA,
				"telefone", "(11)987654321", "endereco", "Rua das Flores, 10", "cep", "01001-000",
				"escola", "Escola Estadual Central", "datanascimento", "10/05/2005", "estado", "SP", "facebook", FACEBOOK));
		dados.put("cidade", "1");
		dados.put("unidade", "1");
		cadastrar(bia, dados);
	}

	/** Os votos recebidos, "codigo:pergunta:gostei". */
	public static synchronized List<String> votos() {
		return new ArrayList<>(votos);
	}

	private static synchronized void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		String nome = caminho.substring(caminho.lastIndexOf('/') + 1);
		byte[] corpo;
		int status = 200;
		if (caminho.contains("/img/")) {
			corpo = Base64.getDecoder().decode(IMAGEM);
			troca.getResponseHeaders().set("Content-Type", "image/png");
		} else if (caminho.equals("/")) {
			corpo = "ok".getBytes(StandardCharsets.ISO_8859_1);
		} else {
			Map<String, String> p = new HashMap<>();
			for (String par : new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int i = par.indexOf('=');
				if (i > 0) {
					p.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
			JSONArray resposta;
			try {
				resposta = responder(nome, p);
			} catch (Exception e) {
				resposta = new JSONArray().put(erro(e.toString()));
			}
			if (resposta == null) {
				status = 404;
				corpo = new byte[0];
			} else {
				corpo = resposta.toString().getBytes(StandardCharsets.ISO_8859_1);
				troca.getResponseHeaders().set("Content-Type", "application/json; charset=ISO-8859-1");
			}
		}
		troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(corpo);
		}
	}

	private static JSONArray responder(String php, Map<String, String> p) throws Exception {
		JSONArray r = new JSONArray();
		Jogador j = jogadores.get(inteiro(p.getOrDefault("codigo", p.get("usuario"))));
		switch (php) {
		case "login.php":
			for (Jogador l : jogadores.values()) {
				if (l.email.equalsIgnoreCase(p.get("usuario")) && l.senha.equals(p.get("senha"))) {
					return r.put(login(l));
				}
			}
			return r.put(new JSONObject().put("retorno", "erro").put("erro", "Usuário ou senha inválidos."));
		case "facebook.php":
			for (Jogador l : jogadores.values()) {
				if (!p.get("idfacebook").isEmpty() && p.get("idfacebook").equals(l.facebook)) {
					return r.put(login(l));
				}
			}
			return r.put(new JSONObject().put("retorno", "cadastrar"));
		case "cidade.php":
			return lista(CIDADES.get(p.get("estado")));
		case "unidade.php":
			return lista(UNIDADES.get(p.get("cidade")));
		case "cadastrar.php":
			for (Jogador l : jogadores.values()) {
				if (l.email.equalsIgnoreCase(p.get("email"))) {
					return r.put(new JSONObject().put("retorno", "erro").put("msg", "E-mail já existe."));
				}
			}
			j = cadastrar(new Jogador(), p);
			return r.put(new JSONObject().put("retorno", "ok").put("id", j.id).put("fase", j.fase));
		case "editar.php":
			editar(j, p);
			return r.put(ok());
		case "iniciarpartida.php":
			Jogador adversario = null;
			for (Jogador l : jogadores.values()) {
				if (adversario == null && l != j) {
					adversario = l;
				}
			}
			if (j == null || adversario == null || !PERGUNTAS.containsKey(p.get("materia"))) {
				return r.put(erro("Não foi possível iniciar a partida."));
			}
			Partida nova = new Partida();
			nova.codigo = partidas.size() + 1;
			nova.jogador = new int[] { j.id, adversario.id };
			nova.vez = j.id;
			nova.materia = p.get("materia");
			nova.inicio = nova.ultimavez = agora();
			partidas.add(nova);
			return r.put(ok().put("partida", nova.codigo));
		case "pergunta.php":
		case "responder.php":
			Partida partida = partidas.get(inteiro(p.get("partida")) - 1);
			int eu = partida.jogador[0] == j.id ? 0 : 1;
			if (partida.vez != j.id) {
				return r.put(erro("Não é a sua vez."));
			}
			String[] pergunta = PERGUNTAS.get(partida.materia)[partida.respondidas[eu]].split("\\|");
			int codigo = (partida.materia.equals("portugues") ? 1 : 4) + partida.respondidas[eu];
			if (php.equals("pergunta.php")) {
				JSONArray respostas = new JSONArray();
				for (int i = 1; i < pergunta.length - 1; i++) {
					respostas.put(new JSONObject().put("codigo", codigo * 10 + i).put("posicao", i).put("resposta", pergunta[i]));
				}
				return r.put(ok().put("codigo", codigo).put("pergunta", pergunta[0])
						.put("imagem", codigo == 5 ? IMAGEM : "").put("respostas", respostas));
			}
			if (inteiro(p.get("pergunta")) != codigo) {
				return r.put(erro("Pergunta já respondida."));
			}
			if (inteiro(p.get("resposta")) == codigo * 10 + inteiro(pergunta[pergunta.length - 1])) {
				partida.pontos[eu]++;
			}
			partida.respondidas[eu]++;
			partida.ultimavez = agora();
			String ganhador = "n";
			if (partida.respondidas[eu] == 3) {
				partida.vez = partida.respondidas[1 - eu] < 3 ? partida.jogador[1 - eu] : 0;
				ganhador = partida.vez == 0 && partida.pontos[eu] > partida.pontos[1 - eu] ? "s" : "n";
			}
			return r.put(ok().put("continua", partida.vez == j.id ? "s" : "n").put("ganhador", ganhador));
		case "votar.php":
			if (!p.get("gostei").equals("S") && !p.get("gostei").equals("N")) {
				return r.put(erro("Voto inválido."));
			}
			votos.add(p.get("codigo") + ":" + p.get("pergunta") + ":" + p.get("gostei"));
			return r.put(ok());
		case "partidas.php":
			for (int i = partidas.size() - 1; i >= 0; i--) {
				Partida m = partidas.get(i);
				int lado = m.jogador[0] == j.id ? 0 : m.jogador[1] == j.id ? 1 : -1;
				if (lado >= 0) {
					Jogador o = jogadores.get(m.jogador[1 - lado]);
					r.put(new JSONObject().put("codigo", m.codigo).put("idadversario", o.id)
							.put("nomeadversario", o.nome).put("escolaadversario", o.escola)
							.put("avataradversario", o.avatar).put("meuspontos", m.pontos[lado])
							.put("pontosadversario", m.pontos[1 - lado]).put("vez", m.vez)
							.put("materia", m.materia).put("inicio", m.inicio).put("ultimavez", m.ultimavez));
				}
			}
			return r;
		case "perfil.php":
			int[] conta = contar(j);
			int escola = 0;
			for (Jogador l : jogadores.values()) {
				escola += l.escola.equalsIgnoreCase(j.escola) ? contar(l)[3] : 0;
			}
			return r.put(ok().put("partidas", conta[0]).put("vitorias", conta[1]).put("derrotas", conta[2])
					.put("pontos", conta[3]).put("pontosescola", escola));
		case "avatar.php":
			for (int i = 1; i <= 4; i++) {
				r.put(new JSONObject().put("img", "avatar/avatar" + i + ".png"));
			}
			return r;
		case "salvar-avatar.php":
			j.avatar = p.get("avatar");
			return r.put(ok());
		case "ranking.php":
			List<Jogador> ordem = new ArrayList<>(jogadores.values());
			ordem.sort((a, b) -> contar(b)[3] - contar(a)[3]);
			for (int i = 0; i < ordem.size(); i++) {
				Jogador l = ordem.get(i);
				r.put(new JSONObject().put("posicao", i + 1).put("nome", l.nome).put("escola", l.escola).put("pontos", contar(l)[3]));
			}
			return r;
		case "notificacao.php":
			String sim = "nao";
			for (Partida m : partidas) {
				sim = j != null && m.vez == j.id ? "sim" : sim;
			}
			return r.put(new JSONObject().put("notificacao", sim));
		default:
			return null;
		}
	}

	private static Jogador cadastrar(Jogador j, Map<String, String> p) {
		j.id = jogadores.size() + 1;
		j.email = p.get("email");
		j.datanascimento = p.get("datanascimento");
		j.estado = p.get("estado");
		j.cidade = inteiro(p.get("cidade"));
		j.unidade = inteiro(p.get("unidade"));
		jogadores.put(j.id, j);
		return editar(j, p);
	}

	/** Os dados que o jogador muda; o id do Facebook só quando vem um. */
	private static Jogador editar(Jogador j, Map<String, String> p) {
		j.nome = p.get("nome");
		j.telefone = p.get("telefone");
		j.endereco = p.get("endereco");
		j.cep = p.get("cep");
		j.escola = p.get("escola");
		j.senha = p.get("senha");
		if (!p.getOrDefault("facebook", "").isEmpty()) {
			j.facebook = p.get("facebook");
		}
		return j;
	}

	/** partidas, vitórias, derrotas e pontos do jogador. */
	private static int[] contar(Jogador j) {
		int[] c = new int[4];
		for (Partida m : partidas) {
			int lado = m.jogador[0] == j.id ? 0 : m.jogador[1] == j.id ? 1 : -1;
			if (lado >= 0) {
				c[0]++;
				c[1] += m.vez == 0 && m.pontos[lado] > m.pontos[1 - lado] ? 1 : 0;
				c[2] += m.vez == 0 && m.pontos[lado] < m.pontos[1 - lado] ? 1 : 0;
				c[3] += m.pontos[lado];
			}
		}
		return c;
	}

	private static JSONObject login(Jogador j) throws Exception {
		return ok().put("id", j.id).put("nome", j.nome).put("unidade", j.unidade).put("fase", j.fase)
				.put("avatar", j.avatar).put("telefone", j.telefone).put("endereco", j.endereco)
				.put("cep", j.cep).put("escola", j.escola).put("senha", j.senha);
	}

	private static JSONArray lista(String[] itens) throws Exception {
		JSONArray r = new JSONArray();
		for (String item : itens == null ? new String[0] : itens) {
			String[] c = item.split(":");
			r.put(new JSONObject().put("codigo", inteiro(c[0])).put("nome", c[1]));
		}
		return r;
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("retorno", "ok");
	}

	private static JSONObject erro(String msg) {
		try {
			return new JSONObject().put("retorno", "erro").put("msg", msg).put("erro", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int inteiro(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String agora() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
	}
}
